// Stand-in for a Minecraft server, not a real one: it loads the plugin that plugin.yml names, offers Vault's
// services and takes console lines (see the README), so the plugin runs without a server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the class that plugin.yml's main names, and registers a Vault entry with Permission and
 * Chat services only when vault is true. It then hands console lines from line() to that one
 * plugin's onCommand. Messages, kicks, log records and stack traces all print to the given stream
 * rather than to players or a console.
 */
public class StandInServer implements Server, PluginManager, ServicesManager {
	public final File dataFolder;
	public final Logger logger = Logger.getAnonymousLogger();
	private final PrintStream out;
	private final Map<String, Map<String, Object>> commands;
	private final Map<String, Plugin> plugins = new HashMap<>();
	public final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
	private final Map<String, Player> online = new HashMap<>();
	private final Set<String> banned = new HashSet<>();
	private final CommandSender console = new Sender("CONSOLE", null);
	private final JavaPlugin plugin;
	private boolean enabled = true;

	@SuppressWarnings("unchecked")
	public StandInServer(File folder, PrintStream out, boolean vault) throws Exception {
		this.out = out;
		Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		String name = (String) description.get("name");
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		dataFolder = new File(folder, "plugins/" + name);
		dataFolder.getParentFile().mkdirs();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + name + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		if (vault) {
			plugins.put("Vault", new Plugin() {
			});
			services.put(Permission.class, new RegisteredServiceProvider<Permission>(new Permission() {
			}));
			services.put(Chat.class, new RegisteredServiceProvider<Chat>(new Chat() {
				public String getPlayerPrefix(Player player) {
					return ((Online) player).prefix;
				}
			}));
		}
		Bukkit.setServer(this);
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugins.put(name, plugin);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out, !Arrays.asList(args).contains("--without-vault"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				server.line(line);
			} catch (RuntimeException e) {
				System.out.println("Unknown line: " + line);
			}
		}
		server.disablePlugin(server.plugin);
	}

	/** Takes one console line: "join NAME PREFIX [PERMISSION ...]", "NAME /COMMAND [ARGS ...]" or "/COMMAND [ARGS ...]". */
	public void line(String line) {
		String[] words = line.trim().split(" ");
		if (words[0].equals("join")) {
			if (banned.contains(words[1].toLowerCase())) {
				out.println(words[1] + " is banned from this server");
			} else {
				online.put(words[1].toLowerCase(), new Online(words[1], words[2], Arrays.asList(words).subList(3, words.length)));
				out.println(words[1] + " joined the game");
			}
			return;
		}
		int at = words[0].startsWith("/") ? 0 : 1;
		CommandSender sender = at == 0 ? console : getPlayer(words[0]);
		if (sender == null) {
			out.println(words[0] + " is not online");
			return;
		}
		String label = words[at].substring(1);
		Map<String, Object> declared = words[at].startsWith("/") ? commands.get(label.toLowerCase()) : null;
		if (declared == null || !enabled) {
			sender.sendMessage(declared == null ? "Unknown command." : "This command's plugin is disabled.");
			return;
		}
		try {
			if (!plugin.onCommand(sender, new Command(label.toLowerCase()) {
			}, label, Arrays.copyOfRange(words, at + 1, words.length))) {
				sender.sendMessage(((String) declared.get("usage")).replace("<command>", label));
			}
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace(out);
		}
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	/**
	 * Matches the whole name, ignoring case. Bukkit's getPlayer also accepts the start of an
	 * online player's name, which this stub does not.
	 */
	public Player getPlayer(String name) {
		return online.get(name.toLowerCase());
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void disablePlugin(Plugin disabled) {
		if (disabled == plugin && enabled) {
			enabled = false;
			plugin.onDisable();
		}
	}

	// The plugin declares no event handlers, so there is nothing to register.
	public void registerEvents(Listener listener, Plugin owner) {
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) services.get(service);
	}

	private class Sender implements CommandSender {
		final String name;
		final List<String> permissions; // null: every permission

		Sender(String name, List<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		public boolean hasPermission(String permission) {
			return permissions == null || permissions.contains(permission);
		}
	}

	private class Online extends Sender implements Player {
		final String prefix;

		Online(String name, String prefix, List<String> permissions) {
			super(name, permissions);
			this.prefix = prefix;
		}

		public void setBanned(boolean ban) {
			if (ban) {
				banned.add(name.toLowerCase());
			} else {
				banned.remove(name.toLowerCase());
			}
		}

		public void kickPlayer(String message) {
			online.remove(name.toLowerCase());
			out.println(name + " was kicked: " + message);
		}
	}
}
