package com.selvevio.artfund.view;

import static org.junit.Assert.assertEquals;

import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;

import java.util.Collections;

/** The update check's store of content hashes: what one parser saves, the next one loads. */
public class ListBucketResultParserTest extends AppTest {
    @Test
    public void savedHashesAreLoadedByTheNextParser() throws Exception {
        ListBucketResultParser first = new ListBucketResultParser("");
        first.idHashes.put("feed_museums.js", "\"abc\"");
        first.saveIdHashFile();
        assertEquals(Collections.singleton("feed_museums.js"), new ListBucketResultParser("").existingIds);
    }
}
