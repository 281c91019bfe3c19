// Replacement for io.realm.Realm (Realm 0.80 API; not served, and native code). Each Realm is a
// set of in-memory tables per file in the app's files dir, loaded from that file the first time
// it is opened in the process and written back to it on every commit. Tables are set up through
// the generated proxies' static methods for the classes in io.realm.ValidationList.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class Realm {
    /** Model class simple name -> field name -> column index; filled in getInstance. */
    static Map<String, Map<String, Long>> columnIndices = new ConcurrentHashMap<String, Map<String, Long>>();

    private static final Map<String, ImplicitTransaction> FILES = new HashMap<String, ImplicitTransaction>();
    private static final Map<String, ReentrantLock> WRITE_LOCKS = new HashMap<String, ReentrantLock>();

    private final File file;
    private final ImplicitTransaction transaction;
    private final ReentrantLock writeLock;
    boolean closed;

    private Realm(File file, ImplicitTransaction transaction, ReentrantLock writeLock) {
        this.file = file;
        this.transaction = transaction;
        this.writeLock = writeLock;
    }

    @SuppressWarnings("unchecked")
    public static Realm getInstance(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        String path = file.getAbsolutePath();
        synchronized (FILES) {
            ImplicitTransaction transaction = FILES.get(path);
            if (transaction == null) {
                transaction = new ImplicitTransaction();
                if (file.exists()) {
                    try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                        transaction.read(in);
                    } catch (IOException e) {
                        throw new RealmException("Could not read " + path + ": " + e);
                    }
                }
                for (Class<? extends RealmObject> model : ValidationList.MODELS) {
                    Class<?> proxy = proxyClass(model);
                    Table table = (Table) invoke(proxy, "initTable", new Class<?>[]{ImplicitTransaction.class}, transaction);
                    invoke(proxy, "validateTable", new Class<?>[]{ImplicitTransaction.class}, transaction);
                    Map<String, Long> indices = new HashMap<String, Long>();
                    for (String field : (List<String>) invoke(proxy, "getFieldNames", new Class<?>[0])) {
                        indices.put(field, table.getColumnIndex(field));
                    }
                    columnIndices.put(model.getSimpleName(), indices);
                }
                FILES.put(path, transaction);
                WRITE_LOCKS.put(path, new ReentrantLock());
            }
            return new Realm(file, transaction, WRITE_LOCKS.get(path));
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    /** Write transactions on one file run one at a time. */
    public void beginTransaction() {
        checkIfValid();
        writeLock.lock();
    }

    public void commitTransaction() {
        checkIfValid();
        try {
            File tmp = new File(file.getPath() + ".tmp");
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
                transaction.write(out);
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed");
            }
        } catch (IOException e) {
            throw new RealmException("Could not write " + getPath() + ": " + e);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * This only marks this instance closed. The shared in-memory tables and the file stay loaded
     * for later getInstance calls, unlike Realm, which releases its native resources.
     */
    public void close() {
        closed = true;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        Class<?> model = object.getClass();
        return (E) invoke(proxyClass(model), "copyOrUpdate", new Class<?>[]{Realm.class, model, boolean.class, Map.class},
                this, object, true, new HashMap<RealmObject, RealmObject>());
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        return bind(clazz, getTable(clazz).addEmptyRow());
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> E bind(Class<E> clazz, Row row) {
        try {
            E object = (E) proxyClass(clazz).newInstance();
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create the proxy of " + clazz.getName() + ": " + e);
        }
    }

    Table getTable(Class<? extends RealmObject> clazz) {
        return transaction.getTable("class_" + clazz.getSimpleName());
    }

    String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * Only the closed flag is checked here. Realm also throws when an instance is used from a
     * thread other than the one that opened it.
     */
    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private static Class<?> proxyClass(Class<?> model) {
        try {
            return Class.forName("io.realm." + model.getSimpleName() + "RealmProxy");
        } catch (ClassNotFoundException e) {
            throw new RealmException("Could not find the generated proxy class for " + model.getName());
        }
    }

    private static Object invoke(Class<?> proxy, String method, Class<?>[] types, Object... args) {
        try {
            return proxy.getMethod(method, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RealmException(e.getCause().toString());
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not call " + proxy.getName() + "." + method + ": " + e);
        }
    }
}
