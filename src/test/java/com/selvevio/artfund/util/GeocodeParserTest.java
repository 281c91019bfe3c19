/*
 * Name lookups go through the local server's geocoding answers, while isUKAddress is checked on
 * results that Jackson maps straight from a JSON string into Geocode. The parser instance is
 * shared by both tests.
 */
package com.selvevio.artfund.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvevio.artfund.db.Geocode;
import com.selvevio.artfund.testsupport.AppTest;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import java.util.List;

public class GeocodeParserTest extends AppTest {
    private final GeocodeParser parser = new GeocodeParser();

    @Test
    public void knownPlaceGivesItsAddressAndLocationUnknownGivesNone() {
        // A known place gives exactly one formatted address, and its coordinates come back as the
        // strings the server sent.
        assertEquals(List.of("London, UK"), parser.fetchGeoAddress("London"));
        assertEquals("51.5073509", parser.fetchGeoLocation("London").getLat());
        assertEquals("-0.1277583", parser.fetchGeoLocation("London").getLng());
        // An unknown place gives an empty address list and a null location rather than an error.
        assertTrue(parser.fetchGeoAddress("Atlantis").isEmpty());
        assertNull(parser.fetchGeoLocation("Atlantis"));
    }

    @Test
    public void onlyResultsWithAGbComponentCountAsUk() throws Exception {
        // The first result's only component has short_name "FR"; the second's country component
        // has the lowercase short_name "gb", and the test expects that to count as UK.
        Geocode geocode = new ObjectMapper().readValue("{\"status\":\"OK\",\"results\":["
                + "{\"address_components\":[{\"long_name\":\"France\",\"short_name\":\"FR\",\"types\":[\"country\"]}],"
                + "\"formatted_address\":\"Calais, France\",\"types\":[\"locality\"],"
                + "\"geometry\":{\"location\":{\"lat\":50.95,\"lng\":1.85},\"location_type\":\"APPROXIMATE\"}},"
                + "{\"address_components\":[{\"long_name\":\"Dover\",\"short_name\":\"Dover\",\"types\":[]},"
                + "{\"long_name\":\"United Kingdom\",\"short_name\":\"gb\",\"types\":[\"country\"]}],"
                + "\"formatted_address\":\"Dover, UK\",\"geometry\":{\"location\":{\"lat\":51.13,\"lng\":1.31}}}]}",
                Geocode.class);
        assertFalse(parser.isUKAddress(geocode.getResults().get(0)));
        assertTrue(parser.isUKAddress(geocode.getResults().get(1)));
        // The JSON number 51.13 is read back as the string "51.13".
        assertEquals("51.13", geocode.getResults().get(1).getGeometry().getLocation().getLat());
    }
}
