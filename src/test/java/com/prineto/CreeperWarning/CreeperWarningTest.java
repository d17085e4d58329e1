/*
 * Runs the CreeperWarning plugin end to end through StandInServer and checks what it prints and
 * what it writes to Warnlog.txt. Each test gets a fresh server in a JUnit temp folder, so the log
 * starts empty. run() feeds console lines and returns only the output of those lines. Players join
 * through join lines that set their chat prefix and permissions. With Vault's Chat service
 * present, the prefix shows before the issuer's name, as §c[Mod]Steve.
 */
package com.prineto.CreeperWarning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.milkbowl.vault.chat.Chat;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Drives the plugin through the stand-in server's console lines, as an admin would. */
class CreeperWarningTest {
	/**
	 * A join line with the name Steve, the prefix &c[Mod] and the four permissions the commands
	 * check. Alex and Bob join with &7 and no permissions.
	 */
	static final String STEVE = "join Steve &c[Mod] CreeperWarning.warn CreeperWarning.lookup CreeperWarning.format CreeperWarning.ban";

	@TempDir
	File dir;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	StandInServer server;

	@BeforeEach
	void start() throws Exception {
		// The constructor already enables the plugin, so its enable message lands in out and shows
		// up in the first run() of each test. Autoflush keeps the buffer current after each
		// println.
		server = new StandInServer(dir, new PrintStream(out, true, "UTF-8"), true);
	}

	/** Runs the lines and returns all that was printed since the last call. */
	String run(String... lines) throws Exception {
		for (String line : lines) {
			server.line(line);
		}
		// Resetting after reading makes the next call return only the output of its own lines.
		String printed = out.toString("UTF-8");
		out.reset();
		return printed;
	}

	List<String> log() throws Exception {
		return Files.readAllLines(new File(dir, "plugins/CreeperWarning/Warnlog.txt").toPath());
	}

	@Test
	void enablesOnlyWithVault() throws Exception {
		String printed = run(STEVE, "Steve /cwlookup");
		assertTrue(printed.contains("CreeperWarning is enabled!"));
		assertTrue(printed.contains("[Steve] The correct command is /cwlookup <Player>"));
		// With Chat removed, a second onEnable still leaves /warn working, and the issuer then
		// shows with no prefix.
		server.services.remove(Chat.class);
		new CreeperWarningMain().onEnable();
		assertTrue(run("join Alex &7", "Steve /warn Alex spam").contains("[Alex] \u00a74\u00a7lWarned by: Steve"));

		// Without Vault, the plugin disables itself during construction. Every later command then
		// gets the server's disabled reply instead of a usage line.
		server = new StandInServer(dir, new PrintStream(out, true, "UTF-8"), false);
		printed = run(STEVE, "Steve /cwlookup Alex");
		assertTrue(printed.contains("Vault is needed for this plugin!\n[CreeperWarning] CreeperWarning is disabled!"));
		assertFalse(printed.contains("enabled"));
		assertTrue(printed.contains("[Steve] This command's plugin is disabled."));
	}

	@Test
	void warnTellsThePlayerAndLogs() throws Exception {
		String printed = run(STEVE, "join Alex &7", "Steve /warn Alex grief|ing");
		assertTrue(printed.contains("[Alex] \u00a74\u00a7lReason: grief|ing"));
		assertTrue(printed.contains("[Alex] \u00a74\u00a7lWarned by: \u00a7c[Mod]Steve"));
		assertTrue(printed.contains("[Alex] \u00a74\u00a7lTime: "));
		assertFalse(printed.contains("/warn <player>"));
		// The pipe in the reason becomes a space because the log uses | between name, reason,
		// issuer and time. The logged reason ends with a space, and the issuer is the plain name
		// without its prefix.
		assertTrue(log().get(0).matches("Alex\\|grief ing \\|Steve\\|\\d{4}/.+/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// Names match ignoring case, so alex counts the one earlier warning to Alex.
		assertTrue(run("Steve /warn alex again").contains("[Steve] \u00a7b[CreeperWarning] \u00a7eThis player has been warned 1 time(s) before."));
		assertTrue(run("/warn Alex spam").contains("This command my only be run as a player!"));
		// A missing reason makes onCommand return false, so the server prints plugin.yml's usage
		// and nothing else.
		assertEquals("[Steve] The correct command is /warn <Player> <Reason>\n", run("Steve /warn Alex"));
		assertEquals("[Steve] \u00a7b[CreeperWarning] \u00a7cPlayer not found!\n", run("Steve /warn Bob spam"));
		// Only the two successful warns were logged: the console, short and unknown-player
		// attempts add nothing.
		assertEquals(2, log().size());
	}

	@Test
	void lookupListsOnlyThatPlayer() throws Exception {
		run(STEVE, "join Alex &7", "join Bob &7", "Steve /warn Alex one", "Steve /warn Bob two", "Steve /warn alex three");
		String printed = run("Steve /cwlookup ALEX");
		assertTrue(printed.contains("Warning Number: \u00a7c1\n[Steve] \u00a79Warned Player: \u00a7cAlex\n[Steve] \u00a79Reason: \u00a7cone \n"
				+ "[Steve] \u00a79Issuer: \u00a7c[Mod]Steve\n[Steve] \u00a79Time of warn: "));
		// Numbering counts only this player's entries, so the third log line is number 2. The name
		// is shown as it was typed in the warn.
		assertTrue(printed.contains("Warning Number: \u00a7c2\n[Steve] \u00a79Warned Player: \u00a7calex\n[Steve] \u00a79Reason: \u00a7cthree"));
		assertFalse(printed.contains("Bob") || printed.contains("Number: \u00a7c3") || printed.contains("/cwlookup <player>"));
		// From the console, the issuer shows without the prefix that Steve's own lookup showed.
		assertTrue(run("/cwlookup Alex").contains("[CONSOLE] \u00a79Issuer: Steve"));
	}

	@Test
	void formatEmptiesTheLogOnlyWithPermission() throws Exception {
		run(STEVE, "join Alex &7", "join Bob &7", "Steve /warn Alex one");
		// Bob lacks CreeperWarning.format, so the log keeps its one line.
		assertFalse(run("Bob /cwformat").contains("File Formatted."));
		assertEquals(1, log().size());
		assertTrue(run("Steve /cwformat").contains("File Formatted."));
		assertFalse(run("Steve /cwlookup Alex").contains("Warning Number"));
	}

	@Test
	void banKicksAndKeepsOut() throws Exception {
		// Bob lacks CreeperWarning.ban, so Alex stays online.
		run(STEVE, "join Alex &7", "join Bob &7", "Bob /cban Alex");
		assertNotNull(server.getPlayer("Alex"));
		String printed = run("Steve /cban Alex", "join Alex &7");
		assertTrue(printed.contains("Alex was kicked: Banned: You were banned by an admin!\nAlex is banned from this server"));
		assertFalse(printed.contains("/cban <player>"));
		assertNull(server.getPlayer("Alex"));
	}
}
