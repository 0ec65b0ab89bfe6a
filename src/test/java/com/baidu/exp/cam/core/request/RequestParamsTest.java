/*
 * Checks request parameter encoding with plain JUnit, without Robolectric: form bodies are
 * URL-encoded, booleans are sent as 1 and 0, and the path is extracted from both http and https
 * URLs.
 */
package com.baidu.exp.cam.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.decode.RequestParams;
import com.baidu.decode.UrlUtils;

import org.junit.Test;

public class RequestParamsTest {
    @Test
    public void formParamsAreUrlEncoded() {
        RequestParams params = new SkillCommentSubmitV1Request("s 1", "hi & bye=ok").params();
        String body = params.encodeParams();
        // Spaces become +, and & and = inside a value become %26 and %3D, so a value cannot add
        // separators of its own to the body.
        assertTrue(body, body.contains("skillId=s+1"));
        assertTrue(body, body.contains("comment=hi+%26+bye%3Dok"));
        // Exactly one & separator means exactly two parameters.
        assertEquals(1, body.split("&").length - 1);
        assertFalse(params.hasMultipart());
    }

    @Test
    public void booleansAreSentAsOneAndZero() {
        String body = new BackGroundV1Request(true, false, true, false).params().encodeParams();
        // With two true and two false arguments, the body must contain both =1 and =0.
        assertTrue(body, body.contains("=1"));
        assertTrue(body, body.contains("=0"));
    }

    @Test
    public void thePathFollowsTheHostForBothSchemes() {
        // The host and the query string are both stripped; only the path remains.
        assertEquals("/camapi/a", UrlUtils.extractPath("http://h.com/camapi/a?x=1"));
        assertEquals("/camapi/a", UrlUtils.extractPath("https://h.com/camapi/a?x=1"));
    }
}
