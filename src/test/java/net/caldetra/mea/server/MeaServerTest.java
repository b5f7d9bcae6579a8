/*
 * Starts a fresh MeaServer before each test from the data in stubs/server/data and calls the app's
 * MeaApi through Retrofit. Scalars come before gson, so String responses stay raw text and model
 * types go through gson limited to @Expose fields. An interceptor adds the X-SESSION header from
 * the mutable session field to URLs containing "header-auth". Tests switch accounts by assigning
 * session from identifier().
 */
package net.caldetra.mea.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.caldetra.mea.model.refac.chat.ChatResponse;
import net.caldetra.mea.model.refac.twofactor.RedeemableChallenge;
import net.caldetra.mea.model.refac.twofactor.RedeemedChallenge;
import net.caldetra.mea.model.refac.voting.VotingSendAnswer;
import net.caldetra.mea.model.refac.voting.VotingSendRequest;
import net.caldetra.mea.network.core.MeaApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.time.Clock;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The calls of the server stand-in that carry rules, made through the app's own API (MeaApi and
 * its models) with the converters of the app's RestClient; the session goes in X-SESSION as the
 * app's HeaderInterceptor sends it.
 */
public class MeaServerTest {

    private MeaServer server;
    private MeaApi api;
    /**
     * Empty until a test logs in; until then the header is sent with an empty value.
     */
    private String session = "";

    @Before
    public void start() throws Exception {
        server = new MeaServer();
        // Port 0 leaves the choice of port to the server; start returns the port actually used,
        // which the base URL takes.
        int port = server.start(0, new File("stubs/server/data"));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Only URLs containing "header-auth" get the session; login and register go out
            // without it.
            if (request.url().toString().contains("header-auth")) {
                request = request.newBuilder().addHeader("X-SESSION", session).build();
            }
            return chain.proceed(request);
        }).build();
        api = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + port + "/conference/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create()))
                .client(client)
                .build()
                .create(MeaApi.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aWrongPasswordIsAnInvalidAccount() throws Exception {
        // 401 is what the login screen shows as an invalid account
        assertEquals(401, api.login("anna", "Summit2026?").execute().code());
        Response<String> right = api.login("anna", "Summit2026!").execute();
        assertEquals(200, right.code());
        assertNotNull(json(right.body()).get("identifier").getAsString());
    }

    @Test
    public void aOneTimeCodeExpiresAndAFreshOneOpensTheSession() throws Exception {
        Response<String> login = api.login("ben", "Summit2026!").execute();
        // A 202 marks an account with a second factor; its body holds a challenge_id instead of an
        // identifier.
        assertEquals(202, login.code());
        String challenge = json(login.body()).get("challenge_id").getAsString();

        // Moving the server clock 6 minutes ahead makes the code just sent count as expired.
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofMinutes(6)));
        Response<RedeemedChallenge> late = api.redeemChallenge(new RedeemableChallenge(challenge, lastCode())).execute();
        // The status code is the assertion message, so a failure shows what the server answered.
        assertTrue(String.valueOf(late.code()), !late.isSuccessful());

        // The clock stays offset, so the fresh challenge is issued at the shifted time and its
        // code is still valid.
        challenge = json(api.login("ben", "Summit2026!").execute().body()).get("challenge_id").getAsString();
        RedeemedChallenge redeemed = api.redeemChallenge(new RedeemableChallenge(challenge, lastCode())).execute().body();
        assertNotNull(redeemed.getSessionId());
        assertNotNull(redeemed.getRefreshToken());
    }

    @Test
    public void anAddressRegistersOnce() throws Exception {
        assertEquals(200, api.register("nora@example.org").execute().code());
        // 409 is what the registration screen shows as an address that exists
        assertEquals(409, api.register("Nora@example.org").execute().code());
        assertEquals(409, api.register("anna@example.org").execute().code());
    }

    @Test
    public void aChatMessageReachesItsPartner() throws Exception {
        session = identifier("anna");
        assertTrue(api.sendChatMessage("See you at the keynote", "1", "3").execute().isSuccessful());
        // person 4 does not take chats
        assertEquals(400, api.sendChatMessage("Hello", "1", "4").execute().code());

        session = identifier("clara");
        // Exactly one message, so the 400 message to person 4 was not stored.
        List<ChatResponse> chat = api.fetchChat("1", "1").execute().body();
        assertEquals(1, chat.size());
        assertEquals("See you at the keynote", chat.get(0).getText());
        assertEquals("1", chat.get(0).getFromID());
        assertEquals("1", api.fetchChatOverview("1").execute().body().get(0).getPartner());
    }

    @Test
    public void aVoteIsCountedOnce() throws Exception {
        session = identifier("anna");
        assertEquals(200, api.fetchVoting("1", 1).execute().code());
        VotingSendRequest vote = new VotingSendRequest();
        vote.setVotingId(1);
        vote.setVoting(Collections.singletonList(new VotingSendAnswer("1", null, 1)));
        assertEquals(200, api.sendVoting("1", vote).execute().code());

        // Sending the same vote again and fetching the voting afterwards both give 409, while
        // another account still gets 200, so the lock holds per account.
        assertEquals(409, api.sendVoting("1", vote).execute().code());
        assertEquals(409, api.fetchVoting("1", 1).execute().code());
        session = identifier("clara");
        assertEquals(200, api.fetchVoting("1", 1).execute().code());
    }

    /** A session of an account without the second factor. */
    private String identifier(String username) throws Exception {
        // Each test account uses the same password.
        return json(api.login(username, "Summit2026!").execute().body()).get("identifier").getAsString();
    }

    /** The code of the last text message: "to <number>: ... <code>". */
    private String lastCode() {
        List<String> outbox = server.outbox();
        String message = outbox.get(outbox.size() - 1);
        // The lazy prefix lets the match start at the last run of 4 to 8 digits followed only by
        // non-digits. For example, "to 100: your code is 4821." gives "4821"; the "100" is passed
        // over because digits follow it. With no such run the message comes back unchanged.
        return message.replaceAll("(?s).*?(\\d{4,8})\\D*$", "$1");
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
