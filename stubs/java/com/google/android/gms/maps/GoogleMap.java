// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API v2). No tiles are
// drawn: it keeps markers, camera and listeners, draws markers as dots on a plain view, shows the
// adapter's info window on showInfoWindow or a dot tap, and hands info-window clicks on.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final SupportMapFragment owner;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private boolean myLocationEnabled;
    private Marker shownMarker;
    private MapView view;

    GoogleMap(SupportMapFragment owner) {
        this.owner = owner;
    }

    /**
     * Unlike the real map, which moves the camera over time and calls onFinish once the animation
     * ends, this sets target and zoom at once and calls onFinish before returning.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        target = update.target;
        zoom = update.zoom;
        if (view != null) view.invalidate();
        if (callback != null) callback.onFinish();
    }

    /**
     * The duration is ignored; the move is as instant as in the other overload.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        if (view != null) view.invalidate();
        return marker;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        // the window shown is drawn anew with the adapter, as the real map does on its next frame
        if (view != null) view.showInfoWindow();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The device's last known fix (GPS, else network) while my-location is on; else null. */
    public Location getMyLocation() {
        Context context = owner.getActivity();
        if (!myLocationEnabled || context == null) return null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Stand-in extra for tests: the markers added so far. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Stand-in extra for tests: a tap on the marker's info window. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    /** Stand-in internal: called by Marker.showInfoWindow. */
    public void showInfoWindow(Marker marker) {
        shownMarker = marker;
        if (view != null) view.showInfoWindow();
    }

    View createView(Context context) {
        view = new MapView(context);
        view.showInfoWindow();
        return view;
    }

    /** Plain map surface: marker dots around the camera target (Mercator) and one info window. */
    private final class MapView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private View infoWindow;

        MapView(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            setBackgroundColor(Color.rgb(232, 229, 220));
            setWillNotDraw(false);
            paint.setColor(Color.rgb(219, 50, 54));
        }

        private float[] toScreen(LatLng p) {
            double world = 256 * density * Math.pow(2, zoom);
            double[] a = mercator(p, world), c = mercator(target, world);
            return new float[]{(float) (a[0] - c[0]) + getWidth() / 2f, (float) (a[1] - c[1]) + getHeight() / 2f};
        }

        private double[] mercator(LatLng p, double world) {
            double s = Math.sin(Math.toRadians(p.latitude));
            return new double[]{(p.longitude + 180) / 360 * world,
                    (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Marker m : markers) {
                float[] xy = toScreen(m.getPosition());
                canvas.drawCircle(xy[0], xy[1], 6 * density, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Lifting the finger within 24 dp of a dot shows that marker's info window, and
            // lifting it anywhere else hides the window; unlike the real map's default marker tap,
            // the camera does not move to the marker.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                Marker hit = null;
                for (Marker m : markers) {
                    float[] xy = toScreen(m.getPosition());
                    if (Math.hypot(xy[0] - ev.getX(), xy[1] - ev.getY()) < 24 * density) hit = m;
                }
                shownMarker = hit;
                showInfoWindow();
            }
            return true;
        }

        void showInfoWindow() {
            if (infoWindow != null) removeView(infoWindow);
            infoWindow = null;
            final Marker marker = shownMarker;
            if (marker == null) return;
            View v = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
            if (v == null) {
                View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
                if (contents == null) {
                    TextView text = new TextView(getContext());
                    text.setText(marker.getTitle());
                    contents = text;
                }
                FrameLayout frame = new FrameLayout(getContext());
                frame.setBackgroundColor(Color.WHITE);
                int pad = (int) (8 * density);
                frame.setPadding(pad, pad, pad, pad);
                frame.addView(contents);
                v = frame;
            }
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    clickInfoWindow(marker);
                }
            });
            infoWindow = v;
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }
}
