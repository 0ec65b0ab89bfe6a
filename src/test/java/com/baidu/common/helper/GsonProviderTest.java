/*
 * Checks that the shared Gson reads a boolean field from numbers, strings and null.
 */
package com.baidu.common.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.exp.cam.core.model.HotSkillV1Model;

import org.junit.Test;

public class GsonProviderTest {
    private static boolean hasMore(String value) {
        // The value is spliced in raw, so the caller's quoting decides whether the JSON holds a
        // string, a number or a literal.
        String json = "{\"errNo\":0,\"data\":{\"hasMore\":" + value + ",\"base\":\"b2\",\"hotSkillList\":[{\"id\":\"s1\",\"likeNum\":3}]}}";
        return GsonProvider.getGson().fromJson(json, HotSkillV1Model.class).data.hasMore;
    }

    @Test
    public void booleansAreReadFromNumbersStringsAndNull() {
        assertTrue(hasMore("1"));
        assertTrue(hasMore("true"));
        assertTrue(hasMore("\"TRUE\""));
        assertFalse(hasMore("0"));
        assertFalse(hasMore("\"yes\""));
        assertFalse(hasMore("null"));
    }
}
