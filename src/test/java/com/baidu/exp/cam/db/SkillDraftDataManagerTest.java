/*
 * Exercises the draft store's create, update and paged query against the Robolectric database,
 * using one draft keyed by its createTime. Create and query report through callbacks while update
 * reports nothing, so each step polls with TestSession.await before asserting.
 */
package com.baidu.exp.cam.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.db.data.SkillDraftDataManager;
import com.baidu.sapi2.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SkillDraftDataManagerTest {

    @Test
    public void draftIsCreatedUpdatedAndReadBack() throws Exception {
        SkillDraftDataManager drafts = DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class);
        final SkillDraft draft = new SkillDraft();
        draft.createTime = 1000L;
        draft.title = "first";
        // Stays null until the callback fires, so a null check tells a callback that has not run
        // yet apart from a false result.
        final AtomicReference<Boolean> created = new AtomicReference<>();
        drafts.createDraft(draft, (success, result) -> created.set(success));
        TestSession.await(() -> created.get() != null);
        assertTrue(created.get());

        draft.title = "second";
        drafts.updateDraft(draft);
        // updateDraft gives no signal when it is done, so the test polls getDraft(1000L), using
        // the same createTime key, until the new title shows.
        TestSession.await(() -> "second".equals(drafts.getDraft(1000L).title));
        assertEquals("second", drafts.getDraft(1000L).title);

        final AtomicReference<List<SkillDraft>> page = new AtomicReference<>();
        // Asks for page 1 with 20 rows. The one draft created above is expected to be the only
        // row, which needs the table to start empty.
        drafts.queryDrafts(1, 20, (success, result) -> page.set((List<SkillDraft>) result));
        TestSession.await(() -> page.get() != null);
        assertEquals(1, page.get().size());
    }
}
