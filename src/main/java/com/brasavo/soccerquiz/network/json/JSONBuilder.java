/*
 * Turns each client action into a pair of strings, the JSON request body and then the endpoint URL
 * it is sent to. Every body uses the same envelope: a methodName naming the action, the current
 * mUserID, and a params object holding the action's arguments. Because of this envelope, several
 * builders share one URL and differ only in methodName. The only shared state is mUserID, read
 * afresh at each call, so setUserID must run before any builder whose request needs the id. Each
 * builder logs the body through LogUtils.d before returning.
 */
package com.brasavo.soccerquiz.network.json;

import com.brasavo.soccerquiz.model.Question;
import com.brasavo.soccerquiz.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request JSONs together with the URLs they are sent to.
 */
public class JSONBuilder {

    /**
     * Null until setUserID is called. With org.json a null value removes the key, so any request
     * built before then carries no userID field at all.
     */
    private String mUserID = null;

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        this.mUserID = userID;
    }

    /**
     * Reads mUserID like every other builder, so a login built before an id is stored sends no
     * userID; the device, Facebook and device type values go inside params.
     */
    public String[] buildLoginJSON(String deviceID, String facebookID, String deviceType) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "login").put("userID", mUserID).put("params",
                    new JSONObject()
                            .put("deviceID", deviceID)
                            .put("facebookID", facebookID)
                            .put("deviceType", deviceType));
        } catch (JSONException e) {
            // A failed put is only printed, so the method still returns a body made of whatever
            // keys were added before the failure, never null.
            e.printStackTrace();
        }
        LogUtils.d("buildLoginJSON", jData.toString());
        // Index 0 is the body and index 1 the URL; every builder here returns the same two-element
        // order.
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/login"};
    }

    /**
     * Nests both flags one level deeper, under params.updates; for example (true, false) gives
     * params {"updates":{"leaderboards":true,"challenges":false}}.
     */
    public String[] buildPingJSON(boolean leaderboards, boolean challenges) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "ping").put("userID", mUserID).put("params",
                    new JSONObject()
                            .put("updates", new JSONObject()
                                    .put("leaderboards", leaderboards)
                                    .put("challenges", challenges)
                            ));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildPingJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/ping"};
    }

    /**
     * The new name travels under the key login, not username as in the other user requests.
     */
    public String[] buildChangeUsernameJSON(String newUsername) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "changeUsername").put("userID", mUserID).put("params",
                    new JSONObject().put("login", newUsername));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildChangeUsernameJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/user"};
    }

    /**
     * Shares the user URL with changeUsername, blockUser and unblockUser, so only methodName tells
     * these four requests apart.
     */
    public String[] buildCanChallengeUserJSON(String username) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "canChallengeUser").put("userID", mUserID).put("params",
                    new JSONObject().put("username", username));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildCanChallengeUserJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/user"};
    }

    /**
     * Posts to the same score URL as getLeaderboards; the score is sent as a JSON number.
     */
    public String[] buildSubmitScoreJSON(String board, int score) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "submitScore").put("userID", mUserID).put("params",
                    new JSONObject()
                            .put("board", board)
                            .put("score", score));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildSubmitScoreJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/score"};
    }

    /**
     * Each LeaderboardQuery becomes one object in params.queries, in list order. An empty list
     * sends an empty array. A null list makes the for loop throw NullPointerException, which the
     * JSONException catch does not handle.
     */
    public String[] buildGetLeaderboardsJSON(ArrayList<LeaderboardQuery> queryList) {
        JSONObject jData = new JSONObject();
        JSONArray jArray = new JSONArray();
        try {
            // params is only added after the loop, so if a put inside the loop throws, the body
            // ends up with no params key.
            jData.put("methodName", "getLeaderboards").put("userID", mUserID);
            for (LeaderboardQuery q : queryList) {
                jArray.put(new JSONObject()
                        .put("id", q.getId())
                        .put("board", q.getBoard())
                        .put("type", q.getType())
                        .put("count", q.getCount())
                        .put("user", q.getUser())
                        .put("filtr", q.getFiltr())
                );
            }
            jData.put("params", new JSONObject().put("queries", jArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildGetLeaderboardsJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/score"};
    }

    public String[] buildGetFriendsJSON() {
        JSONObject jData = new JSONObject();
        try {
            // A null params removes the key, so the body holds only methodName and userID. The
            // other no-argument builders use the same pattern.
            jData.put("methodName", "getFriends").put("userID", mUserID).put("params", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildGetFriendsJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/friend"};
    }

    /**
     * Each username becomes one element of params.friends, in list order.
     */
    public String[] buildAddFriendsJSON(ArrayList<String> usernames) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "addFriends").put("userID", mUserID).put("params",
                    new JSONObject().put("friends", new JSONArray(usernames)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildAddFriendsJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/friend"};
    }

    /**
     * Sends a whole quiz plus results: each Question as text, correctAnswer and its answer list,
     * then the Boolean answers list and the two joker counts. The body matches
     * buildNewChallengesJSON except that the target is a facebookID key and the URL differs.
     */
    public String[] buildInviteFacebookFriendJSON(String facebookID, ArrayList<Question> questions, List<Boolean> answers, int joker50x50, int jokerquestion) {
        JSONObject jData = new JSONObject();
        JSONArray jQuestions = new JSONArray();
        try {
            jData.put("methodName", "inviteFacebookFriend").put("userID", mUserID);
            // Questions are serialized in list order, which keeps them aligned with the answers
            // array by position.
            for (Question q : questions) {
                jQuestions.put(new JSONObject()
                        .put("text", q.getQuestion())
                        .put("correctAnswer", q.getCorrectAnswer())
                        .put("answers", new JSONArray(q.getAnswers())));
            }

            jData.put("params",
                    new JSONObject().put("facebookID", facebookID)
                            .put("questions", jQuestions)
                            .put("answers", new JSONArray(answers))
                            .put("joker50x50", joker50x50)
                            .put("jokerquestion", jokerquestion)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildInviteFacebookFriendJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/facebook"};
    }

    /**
     * Uses the same methodName as buildGetFriendsJSON; only the facebook URL separates the two
     * requests.
     */
    public String[] buildGetFBFriendsJSON() {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "getFriends").put("userID", mUserID).put("params", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildGetFBFriendsJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/facebook"};
    }

    /**
     * Same shape and URL as buildUnblockUserJSON; only methodName differs.
     */
    public String[] buildBlockUserJSON(String username) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "blockUser").put("userID", mUserID).put("params",
                    new JSONObject().put("username", username));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildBlockUserJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/user"};
    }

    public String[] buildUnblockUserJSON(String username) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "unblockUser").put("userID", mUserID).put("params",
                    new JSONObject().put("username", username));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildUnblockUserJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/user"};
    }

    /**
     * No arguments, so params is left out of the body.
     */
    public String[] buildGetPackagesJSON() {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "getPackages").put("userID", mUserID).put("params", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildGetPackagesJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/package"};
    }

    /**
     * The ids go into params.packages in list order; an empty list sends an empty array.
     */
    public String[] buildFetchPackageJSON(ArrayList<String> ids) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "fetchPackage").put("userID", mUserID).put("params",
                    new JSONObject().put("packages", new JSONArray(ids)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildFetchPackageJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/package"};
    }

    public String[] buildGetPricesJSON() {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "getPrices").put("userID", mUserID).put("params", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildGetPricesJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/price"};
    }

    /**
     * Wraps jokers, coins and the Facebook id in params.items rather than directly in params. A
     * null fbID drops that key.
     */
    public String[] buildUpdateInventoryJSON(int jokers, int coins, String fbID) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "updateInventory").put("userID", mUserID).put("params",
                    new JSONObject().put("items", new JSONObject()
                            .put("jokers", jokers)
                            .put("coins", coins)
                            .put("facebookID", fbID)
                    )
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildUpdateInventoryJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/inventory"};
    }

    public String[] buildGetInventoryJSON() {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "getInventory").put("userID", mUserID).put("params", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildGetInventoryJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/inventory"};
    }

    /**
     * All four values are always sent, so completedLimit is present even when completed is false.
     */
    public String[] buildListChallengesJSON(boolean sent, boolean pending, boolean completed, int completedLimit) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "listChallenges").put("userID", mUserID).put("params",
                    new JSONObject()
                            .put("sent", sent)
                            .put("pending", pending)
                            .put("completed", completed)
                            .put("completedLimit", completedLimit)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildListChallengesJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/challenge"};
    }

    /**
     * The opponent goes under the key user, while the rest of params mirrors
     * buildInviteFacebookFriendJSON.
     */
    public String[] buildNewChallengesJSON(String username, ArrayList<Question> questions, List<Boolean> answers, int joker50x50, int jokerquestion) {
        JSONObject jData = new JSONObject();
        JSONArray jQuestions = new JSONArray();
        try {
            jData.put("methodName", "newChallenge").put("userID", mUserID);
            for (Question q : questions) {
                jQuestions.put(new JSONObject()
                        .put("text", q.getQuestion())
                        .put("correctAnswer", q.getCorrectAnswer())
                        .put("answers", new JSONArray(q.getAnswers())));
            }
            jData.put("params",
                    new JSONObject().put("user", username)
                            .put("questions", jQuestions)
                            .put("answers", new JSONArray(answers))
                            .put("joker50x50", joker50x50)
                            .put("jokerquestion", jokerquestion));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildNewChallengesJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/challenge"};
    }

    /**
     * Only the numeric challenge id is sent.
     */
    public String[] buildRejectChallengesJSON(int challengeID) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "rejectChallenge").put("userID", mUserID).put("params",
                    new JSONObject().put("id", challengeID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildRejectChallengesJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/challenge"};
    }

    /**
     * Unlike newChallenge, no questions are resent; the body carries only the id, the answers list
     * and the two joker counts.
     */
    public String[] buildFinishChallengesJSON(int challengeID, List<Boolean> answers, int joker50x50, int jokerquestion) {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "finishChallenge").put("userID", mUserID).put("params",
                    new JSONObject()
                            .put("id", challengeID)
                            .put("answers", new JSONArray(answers))
                            .put("joker50x50", joker50x50)
                            .put("jokerquestion", jokerquestion));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildFinishChallengesJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/challenge"};
    }

    /**
     * No arguments, so params is omitted from the body.
     */
    public String[] buildGetRandomChallengeJSON() {
        JSONObject jData = new JSONObject();
        try {
            jData.put("methodName", "getRandomChallenge").put("userID", mUserID).put("params", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("buildGetRandomChallengeJSON", jData.toString());
        return new String[]{jData.toString(), "http://sq.quiz-api.example/sq/challenge"};
    }
}
