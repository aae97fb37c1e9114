/*
 * Checks the local exam cache, the ExamDao from AppDatabase, by running each call on a worker
 * thread and asserting what comes back. Three exams go in, two for room 7 and one for room 8. The
 * test then reads by room, filters room 7 by a date pattern ending in %, and reinserts exam 1 with
 * a new title to see that it is replaced, not added.
 */
package com.example.rezeq.wazza;

import com.example.rezeq.wazza.interfaces.ExamDao;
import com.example.rezeq.wazza.models.Exam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class ExamCacheTest {

    private static Exam exam(int id, int roomId, String date, String title) {
        Exam exam = new Exam();
        exam.setId(id);
        exam.setClassId(roomId);
        exam.setDate(date);
        exam.setTitle(title);
        exam.setImages(new ArrayList<>());
        return exam;
    }

    /** Room refuses the main thread, so the cache is used from a worker, as the screens do. */
    private static <T> T off(Callable<T> work) throws Exception {
        // get() blocks the test until the work is done and rethrows any failure from it, wrapped
        // in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void storesFindsByRoomAndDateAndReplacesById() throws Exception {
        ExamDao dao = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).examDao();
        off(() -> {
            dao.insertAll(exam(1, 7, "2026-12-01", "Colours"), exam(2, 7, "2026-11-20", "Shapes"),
                    exam(3, 8, "2026-12-03", "Numbers"));
            return null;
        });

        assertEquals(2, (int) off(() -> dao.getByRoomId(7).size()));
        // The pattern matches only room 7's exam dated 2026-12-01. The 2026-11-20 exam and room
        // 8's exam fall out, which leaves one result.
        List<Exam> december = off(() -> dao.getByDates(7, "2026-12-%"));
        assertEquals(1, december.size());
        assertEquals("Colours", december.get(0).getTitle());

        off(() -> {
            dao.insertAll(exam(1, 7, "2026-12-01", "Colours and shapes"));
            return null;
        });
        // There are still three rows after exam 1 is reinserted, so insertAll replaced the row
        // with the matching id instead of adding a fourth.
        assertEquals(3, (int) off(dao::countExams));
        assertEquals("Colours and shapes", off(() -> dao.findByid(1)).getTitle());
    }
}
