package net.caldetra.mea.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.model.refac.chat.ChatResponse;

import org.junit.Test;

/** Mapper's gson reads and writes the server's models as the network layer does. */
public class MapperTest {

    @Test
    public void onlyExposedFieldsAreReadAndWrittenAndNullsAreWritten() {
        ChatResponse message = Mapper.gson.fromJson(
                "{\"message_id\": 5, \"text\": \"Hi\", \"to_id\": \"2\", \"readMsg\": true}", ChatResponse.class);
        assertEquals(5, message.getMessageId());
        assertEquals("Hi", message.getText());
        assertEquals("2", message.getToID());
        // readMsg is the app's own state, not the server's
        assertFalse(message.getReadMsg());

        String json = Mapper.gson.toJson(new ChatResponse(7));
        assertTrue(json, json.contains("\"message_id\":7"));
        assertTrue(json, json.contains("\"text\":null"));
        assertFalse(json, json.contains("readMsg"));
    }
}
