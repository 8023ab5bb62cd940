package com.welvavo.chessfimee.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoModelTest {

    @Test
    public void userInfoReplyReadsAsTheAppReadsIt() throws Exception {
        String reply = "{\"nickname\":\"magnus\",\"country_code\":\"no\",\"rating\":[1500,1600,1700],"
                + "\"tournaments\":{\"42\":{\"start_date\":\"2024-03-01\"},\"old\":\"closed\"},"
                + "\"limits\":{\"stockfish_analysis\":\"0\",\"consumable_analysis\":\"-1\"},"
                + "\"android_sub\":{\"product_id\":\"goldyear\",\"active\":\"true\",\"grace_period\":\"true\"}}";
        UserInfoModel user = new Gson().fromJson(reply, UserInfoModel.class);

        // Utils.getPlayerRating and ProfileFragment cast each entry to Long.
        assertEquals(1600L, (long) (Long) user.getRating().get(1));
        // BaseActivity and ProfileFragment: has(id), then only object values are read as tournaments.
        JSONObject tournaments = user.getTournaments();
        assertTrue(tournaments.has("42"));
        assertTrue(tournaments.get("42") instanceof JSONObject);
        assertEquals("closed", tournaments.get("old"));
        TournamentModel tournament = new Gson().fromJson(tournaments.getJSONObject("42").toString(), TournamentModel.class);
        assertEquals("2024-03-01", tournament.getStartDate());
        assertEquals("-1", user.getLimits().getConsumableAnalysis());
        assertEquals("true", user.getAndroidSub().getGracePeriod());

        assertNull(new Gson().fromJson("{\"nickname\":\"guest\"}", UserInfoModel.class).getTournaments());
    }
}
