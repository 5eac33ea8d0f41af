/*
 * Checks DBAdapter's question selection under Robolectric: it seeds seven questions at each of
 * levels 1 to 3 in catalog 1 plus one in catalog 2, then compares the easy/medium/hard counts that
 * getQuestionSet returns and how they change once easy questions are marked answered.
 */
package com.brasavo.soccerquiz.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.brasavo.soccerquiz.model.Question;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    /**
     * Tallies a set by base value divided by 100, so 100, 200 and 300 land in slots 1 to 3; a base
     * value of 400 or more would overflow the four-slot array.
     */
    private static int[] levels(List<Question> set) {
        int[] count = new int[4];
        for (Question q : set) {
            count[q.getBaseValue() / 100]++;
        }
        return new int[] { count[1], count[2], count[3] };
    }

    @Test
    public void questionSetFollowsMatchCountMixAndSkipsAnswered() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        for (int level = 1; level <= 3; level++) {
            for (int i = 0; i < 7; i++) {
                db.createQuestion("Q" + level + "-" + i, "right", "w1", "w2", "w3", 1, "p1", level);
            }
        }
        db.createQuestion("Other catalog", "right", "w1", "w2", "w3", 2, "p2", 1);
        assertNull(db.getRandomQuestion(2, 2));

        // Each set holds nine questions: first arguments 1, 2 and 5 give 6/3/0, 4/4/1 and 3/3/3.
        assertEquals("6/3/0", str(levels(db.getQuestionSet(1, 1, false))));
        assertEquals("4/4/1", str(levels(db.getQuestionSet(2, 1, false))));
        assertEquals("3/3/3", str(levels(db.getQuestionSet(5, 1, false))));

        // Answer all easy questions but one: only that one is left unless answered rows are added.
        for (Question q : db.getQuestionSet(1, 1, true)) {
            if (q.getBaseValue() == 100) {
                db.setQuestionAnswered(q.getId());
            }
        }
        assertEquals("1/3/0", str(levels(db.getQuestionSet(1, 1, false))));
        assertEquals("6/3/0", str(levels(db.getQuestionSet(1, 1, true))));
        db.close();
    }

    private static String str(int[] c) {
        return c[0] + "/" + c[1] + "/" + c[2];
    }
}
