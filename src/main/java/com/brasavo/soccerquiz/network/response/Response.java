/*
 * Sends a raw JSON reply to the parser class that matches the name of the server call it answers.
 * The constructor only stores the name and the reply; nothing is parsed until getResponse is
 * called, which builds a new parser object on each call. Callers cast the returned Object to the
 * class that matches the name they passed, and must handle null.
 */
package com.brasavo.soccerquiz.network.response;

import com.brasavo.soccerquiz.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
	/**
	 * The server call name, compared with exact, case-sensitive equality against the names in
	 * getResponse.
	 */
	private String mInterfaceType;
	private JSONObject mResponse;

	public Response(String interfaceType, JSONObject response) {
		mInterfaceType = interfaceType;
		mResponse = response;
	}

	/**
	 * @return the parsed response for the interface type, or null if the
	 *         type is unknown or parsing fails
	 * @throws JSONException
	 */
	public Object getResponse() throws JSONException {
		Object o = null;
		try {
			// The raw reply is logged under the call name before parsing, so it is recorded even
			// when parsing then fails.
			LogUtils.d(mInterfaceType, mResponse.toString());
			// A name that matches no branch leaves o null, the same result as a failed parse.
			if (mInterfaceType.equals("login"))
				o = new LoginResponse(mResponse);
			else if (mInterfaceType.equals("ping"))
				o = new PingResponse(mResponse);
            else if (mInterfaceType.equals("changeUsername"))
                o = new ChangeUserNameResponse(mResponse);
            else if (mInterfaceType.equals("submitScore"))
                o = new SubmitScoreResponse(mResponse);
            else if (mInterfaceType.equals("getLeaderboards"))
                o = new GetLeaderboardsResponse(mResponse);
            else if (mInterfaceType.equals("getFriends"))
                o = new GetFriendsResponse(mResponse);
            else if (mInterfaceType.equals("addFriends"))
                o = new AddFriendsResponse(mResponse);
            else if (mInterfaceType.equals("inviteFacebookFriend"))
                o = new InviteFacebookFriendResponse(mResponse);
            else if (mInterfaceType.equals("getFBFriends"))
                o = new GetFBFriendsResponse(mResponse);
            else if (mInterfaceType.equals("blockUser"))
                o = new BlockUserResponse(mResponse);
            else if (mInterfaceType.equals("unblockUser"))
                o = new UnblockUserResponse(mResponse);
            else if (mInterfaceType.equals("canChallengeUser"))
                o = new CanChallengeUserResponse(mResponse);
            else if (mInterfaceType.equals("getPackages"))
                o = new GetPackagesResponse(mResponse);
            else if (mInterfaceType.equals("fetchPackage"))
                o = new FetchPackageResponse(mResponse);
            else if (mInterfaceType.equals("getPrices"))
                o = new GetPricesResponse(mResponse);
            else if (mInterfaceType.equals("updateInventory"))
                o = new UpdateInventoryResponse(mResponse);
            else if (mInterfaceType.equals("getInventory"))
                o = new GetInventoryResponse(mResponse);
            else if (mInterfaceType.equals("listChallenges"))
                o = new ListChallengesResponse(mResponse);
            else if (mInterfaceType.equals("newChallenge"))
                o = new NewChallengeResponse(mResponse);
            else if (mInterfaceType.equals("rejectChallenge"))
                o = new RejectChallengeResponse(mResponse);
            else if (mInterfaceType.equals("finishChallenge"))
                o = new FinishChallengeResponse(mResponse);
            else if (mInterfaceType.equals("getRandomChallenge"))
                o = new GetRandomChallengeResponse(mResponse);

        } catch (Exception e) {
            // Any exception from a parser constructor, such as JSONException for a missing key,
            // and any exception from a null name or reply, is logged and turned into a null return
            // instead of being passed on.
            LogUtils.e("GetRespondError", e.toString());
            o = null;
        }
		return o;
	}
}
