/*
 * Checks that Agent.updateBusinessLicense deletes the previously stored upload and takes the new
 * path. It also checks that remove marks both the agent and its user as removed.
 */
package cn.dorvanix.entity.core;

import static org.junit.Assert.*;

import com.jallebex.entity.core.Agent;
import com.jallebex.entity.core.User;

import org.junit.Test;

public class AgentTest {

	@Test
	public void updateBusinessLicense_deletesOldUpload_andRemoveCascades() throws Exception {
		Agent agent = new Agent();
		MerchantTest.replace(Agent.BUSINESS_LICENSE_DIR, agent::setBusinessLicense, agent::updateBusinessLicense);
		assertEquals("new.png", agent.getBusinessLicense().getPath());
		agent.setUser(new User());
		agent.remove();
		assertTrue(agent.isRemoved() && agent.getUser().isRemoved());
	}
}
