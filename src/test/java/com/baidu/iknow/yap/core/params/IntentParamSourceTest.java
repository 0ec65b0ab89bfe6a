/*
 * Checks that IntentParamSource returns the boxed Integer for an int extra, whether it is asked
 * for int.class or for Integer.class.
 */
package com.baidu.iknow.yap.core.params;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentParamSourceTest {
    @Test
    public void aPrimitiveTypeReadsItsBoxedExtra() {
        IntentParamSource source = new IntentParamSource(new Intent().putExtra("page_index", 2));
        // putExtra stored the 2 as an int extra, so a lookup by the primitive class must not miss
        // it.
        assertEquals(Integer.valueOf(2), source.get(int.class, "page_index"));
        assertEquals(Integer.valueOf(2), source.get(Integer.class, "page_index"));
    }
}
