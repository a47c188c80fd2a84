package com.ixrania.surfie;

import com.ixrania.surfie.flow.IxraniaAccountManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SessionTest extends AppTestBase {

    @Test
    public void signInRunsTheTokenHandshake() {
        signIn();
        assertEquals(1, backend.requests("AuthInit").size());
        assertEquals(1, backend.requests("AuthFinish").size());
        assertTrue(backend.tokens.containsKey(IxraniaAccountManager.getInstance().getToken()));
    }
}
