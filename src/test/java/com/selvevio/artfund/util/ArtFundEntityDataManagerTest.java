/*
 * Raising the recommendation counts of an exhibition and a museum that aren't stored locally (id
 * "999") leaves no count behind: both lookups still return null.
 */
package com.selvevio.artfund.util;

import static org.junit.Assert.assertNull;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;

public class ArtFundEntityDataManagerTest extends AppTest {
    @Test
    public void aRecommendationCountForAnItemNotStoredLocallyIsLeftAlone() {
        ArtFundEntityDataManager entities = ArtFund.getInstance().getArtFundEntityDataManager();
        entities.increaseExhibitionRecommendationsNumber("999", 3);
        entities.increaseMuseumRecommendationsNumber("999", 3);
        assertNull(entities.getNumberOfRecommendationsByExhibition("999"));
        assertNull(entities.getNumberOfRecommendationsByMuseum("999"));
    }
}
