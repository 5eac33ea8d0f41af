/*
 * Plays three Soccer Knowledge questions, getting the middle one wrong, then checks that My Soccer
 * XP lists only the two answered right. The right questions are taken from the QuizMasterEngine
 * singleton as they appear, so the checks compare against the actual question text. It then checks
 * search and its clear button, the question view with the right answer shown in green, and the
 * Facebook share of a row.
 */
package com.brasavo.soccerquiz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.singleton.QuizMasterEngine;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My Soccer XP: the questions answered right, search, a question shown, a share. */
@RunWith(RobolectricTestRunner.class)
public class MySoccerXPTest {

    /**
     * Indexed by answer number minus one.
     */
    private static final int[] ANSWERS = {R.id.buttonAnswer1, R.id.buttonAnswer2, R.id.buttonAnswer3, R.id.buttonAnswer4};

    private final App app = new App();

    @After
    public void tearDown() {
        app.stop();
    }

    private static List<String> titles(Activity xp) {
        // Rows are built from the adapter, so this reads what the list would show.
        ListView list = (ListView) xp.findViewById(R.id.listViewQuestions);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.textViewMyQuestionRowItemTitle));
        return titles;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void clickInRow(Activity xp, int row, int id) {
        ListView list = (ListView) xp.findViewById(R.id.listViewQuestions);
        // A fresh row view from the adapter, so the click runs the adapter's handler.
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
    }

    @Test
    public void answeredQuestionsSearchShowAndShare() {
        MainActivity main = app.start(App.ACCOUNT);
        main.findViewById(R.id.imageButtonPlay).performClick();
        Activity screen = App.next(main);
        screen.findViewById(R.id.linearLayoutSoccerKnowledge).performClick();
        // Three questions of a round: right, wrong, right.
        List<Question> right = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (i > 0)
                screen.findViewById(R.id.linearLayoutTouchOverlay).performClick();
            Activity question = App.next(screen);
            Question q = QuizMasterEngine.getInstance().getCurrentQuestion();
            if (i != 1)
                right.add(q);
            // Question 1 gets the next answer round the four, which is wrong: (correct - 1 + 1) %
            // 4, so answer 4 gives index 0, answer 1.
            question.findViewById(ANSWERS[(q.getCorrectAnswer() - 1 + (i == 1 ? 1 : 0)) % 4]).performClick();
            screen = App.next(question);
        }

        main.findViewById(R.id.imageButtonMySoccerXP).performClick();
        MySoccerXPActivity xp = App.next(main);
        // Two questions were answered right, so the title suffix reads "2".
        assertEquals("2", App.text(xp, R.id.textViewTitleSufix));
        Set<String> both = new HashSet<>(Arrays.asList(right.get(0).getQuestion(), right.get(1).getQuestion()));
        assertEquals(both, new HashSet<>(titles(xp)));

        // A word of one question only, typed in capitals, leaves that question.
        Question first = right.get(0);
        String word = "";
        // Takes the longest word that has lower-case letters and is not in the second question, so
        // typing it in capitals shows that the search ignores case and matches only the first
        // question.
        for (String w : first.getQuestion().split("\\W+"))
            if (w.length() > word.length() && !w.equals(w.toUpperCase()) && !right.get(1).getQuestion().toLowerCase().contains(w.toLowerCase()))
                word = w;
        ((EditText) xp.findViewById(R.id.editTextSearchText)).setText(word.toUpperCase());
        App.waitFor(() -> titles(xp).size() == 1);
        assertEquals(List.of(first.getQuestion()), titles(xp));
        assertEquals(View.VISIBLE, xp.findViewById(R.id.imageButtonX).getVisibility());
        xp.findViewById(R.id.imageButtonX).performClick();
        App.waitFor(() -> titles(xp).size() == 2);
        // The X clears the search text and hides itself again.
        assertEquals("", App.text(xp, R.id.editTextSearchText));
        assertEquals(View.INVISIBLE, xp.findViewById(R.id.imageButtonX).getVisibility());

        // Go shows the question with its right answer marked; back returns to the list.
        Question shown = titles(xp).get(0).equals(first.getQuestion()) ? first : right.get(1);
        clickInRow(xp, 0, R.id.imageButtonMyQuestionRowItemGo);
        QuestionShowActivity show = App.next(xp);
        assertEquals(shown.getQuestion(), App.text(show, R.id.textViewQuestion));
        // The answers come in a new order; the right one is green.
        Set<String> answers = new HashSet<>();
        for (int id : ANSWERS) {
            Button answer = (Button) show.findViewById(id);
            answers.add(answer.getText().toString());
            boolean isRight = answer.getText().toString().equals(shown.getAnswers().get(shown.getCorrectAnswer() - 1));
            // Only the button holding the right answer text is green.
            assertEquals(isRight, answer.getCurrentTextColor() == Color.GREEN);
        }
        assertEquals(new HashSet<>(shown.getAnswers()), answers);
        show.onBackPressed();
        // Back builds a new My Soccer XP screen, which lists both questions again.
        MySoccerXPActivity back = App.next(show);
        assertEquals(2, titles(back).size());

        // The Facebook button shares the question.
        clickInRow(back, 1, R.id.imageButtonMyQuestionRowItemFacebook);
        assertEquals(1, FacebookDialog.getPresented().size());
        GraphObject shared = (GraphObject) FacebookDialog.getPresented().get(0).getProperty("question");
        // The shared question's title is the text of the row tapped.
        assertEquals(titles(back).get(1), shared.getProperty("title"));
    }
}
