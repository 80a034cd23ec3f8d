/*
 * Stand-in of the host (stubs/): the typed commands, read from standard input. A line names a
 * command and then its arguments, separated by blanks; the last argument takes the rest of the
 * line and missing ones are empty. The command runs on the Swing event thread, the events it
 * raised are delivered, then the host's action after each command runs and the answer is printed.
 */
package com.st.components.util;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("nls")
public final class CommandLineManager {

	static final Logger commandLog = LogManager.getLogger(CommandLineManager.class.getName());

	private static final class Command {
		final String help;
		final int nbArgs;
		final CommandLineListener listener;

		Command(String help, int nbArgs, CommandLineListener listener) {
			this.help = help;
			this.nbArgs = nbArgs;
			this.listener = listener;
		}
	}

	private static final Map<String, Command> commands = new TreeMap<>();
	private static Runnable afterEachCommand = () -> {
	};

	private CommandLineManager() {
	}

	/** Adds the command, or replaces the one of the same name. */
	public static void addCommand(String name, String help, int nbArgs, CommandLineListener listener) {
		commands.put(name, new Command(help, nbArgs, listener));
	}

	public static void setAfterEachCommand(Runnable action) {
		afterEachCommand = action;
	}

	/** Runs the lines of the input until its end, printing each answer. */
	public static void readCommands(InputStream input) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(input));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.isBlank()) {
				System.out.println(execute(line.trim()));
			}
		}
	}

	/** Runs one typed line; returns its answer, or the list of commands for an unknown one. */
	public static String execute(String line) {
		String name = null;
		for (String candidate : commands.keySet()) {
			if ((line.equals(candidate) || line.startsWith(candidate + " "))
					&& (name == null || candidate.length() > name.length())) {
				name = candidate;
			}
		}
		if (name == null) {
			StringBuilder help = new StringBuilder("unknown command, the commands are:");
			commands.values().forEach(command -> help.append("\n  ").append(command.help));
			return help.toString();
		}
		Command command = commands.get(name);
		String rest = line.substring(name.length()).trim();
		String[] args = Arrays.copyOf(rest.isEmpty() ? new String[0] : rest.split("\\s+", command.nbArgs), command.nbArgs);
		Arrays.setAll(args, i -> args[i] == null ? "" : args[i]);
		boolean[] answer = new boolean[1];
		try {
			onEventThread(() -> answer[0] = command.listener.onCommandEntered(args));
			onEventThread(afterEachCommand);
		} catch (InvocationTargetException e) {
			commandLog.error(line, e.getCause());
			return "error: " + e.getCause();
		}
		return String.valueOf(answer[0]);
	}

	/** Runs the action on the Swing event thread once the events queued before are delivered. */
	public static void onEventThread(Runnable action) throws InvocationTargetException {
		try {
			boolean[] idle = new boolean[1];
			for (int i = 0; i < 100 && !idle[0]; i++) {
				EventQueue.invokeAndWait(() -> idle[0] = Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null);
			}
			EventQueue.invokeAndWait(action);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
