package com.welvavo.chessfimee.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryModelTest {

    @Test
    public void countryListAssetParsesAsTheSignUpScreenReadsIt() throws Exception {
        JSONObject obj = new JSONObject(new String(RuntimeEnvironment.getApplication().getAssets()
                .open("countries.json").readAllBytes(), StandardCharsets.UTF_8));
        List<CountryModel> countries = new Gson().fromJson(obj.getJSONArray("countries").toString(),
                new TypeToken<List<CountryModel>>() {
                }.getType());

        assertEquals(249, countries.size());
        for (CountryModel country : countries) {
            assertTrue(country.getIso(), country.getName().length() > 0 && country.getIso().matches("[A-Z]{2}"));
        }
        assertTrue(countries.stream().anyMatch(c -> "Norway".equals(c.getName()) && "no".equals(c.getIso().toLowerCase())));
    }
}
