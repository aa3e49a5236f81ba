/*
 * Handles the block-script command family, where each line of text is attached to a block. Two
 * dispatchers match the first argument against regexes: onBlockCommand, reached through Bukkit's
 * onCommand, and runCmd, called by the addon command framework. Most subcommands change no data
 * directly: they register a LineAction for the sender's PlayerID with the shell's action manager,
 * and that action does the work when the player next punches or clicks a block. Multi-word line
 * text is rejoined with single spaces. The addon reference supplies the database and version for
 * the chunk and core reports and for the test command.
 */
package hu.taldezo.ccmd.bscript.execute;

import hu.taldezo.ccmd.bscript.BlockScriptAddon;
import hu.taldezo.ccmd.bscript.action.LineAction;
import hu.taldezo.ccmd.bscript.data.BlockLines;
import hu.taldezo.ccmd.bscript.data.BlockLinesChunk;
import hu.satoru.ccmd.CCShell;
import hu.satoru.ccmd.addon.CCAddon;
import hu.satoru.ccmd.command.AddonExecutor;
import hu.satoru.ccmd.command.CCCArgs;
import hu.satoru.ccmd.logging.CCMessager;
import hu.satoru.ccmd.player.PlayerID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Serves both as a Bukkit CommandExecutor for the direct command and as an AddonExecutor for
 * subcommands under the shell's main command, so both paths reach the same LineAction types.
 */
public class BlockCmdsExecutor extends AddonExecutor implements CommandExecutor {

	/**
	 * Gives access to the database and version; getAddon does not use it and returns the singleton
	 * instead.
	 */
	private BlockScriptAddon addon;

	/**
	 * Wraps Bukkit's raw arguments in CCCArgs so the same parsing applies; onBlockCommand always
	 * returns true, so Bukkit never falls back to its usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return onBlockCommand(new CCCArgs(sender, cmd, label, args));
	}


	public BlockCmdsExecutor(BlockScriptAddon addon) {
		this.addon = addon;
	}

	@Override
	public boolean runCmd(CCCArgs cmd, String arg0) {
		if (cmd.getArgCount() > 0) {
			arg0 = arg0.toLowerCase();

			if (arg0.matches("b(lock)?(script|command|cmd)s?")) {
				// endsWith lets both "core" and "showcore" show the core report; any other second
				// argument, or more arguments, shows the about text.
				if (cmd.getArgCount() == 2 && cmd.getArg(1).endsWith("core"))
					showCore(cmd.getMessager());
				else
					showAbout(cmd.getMessager());
			}

			else if (arg0.matches("(block|b)(command|cmd)(line|l)?")) {
				if (cmd.getArgCount() == 1)
					showAbout(cmd.getMessager());
				else {
					final String arg1 = cmd.getArg(1).toLowerCase();
					// This branch only points users to the newer command names; an unrecognised
					// second argument sends nothing but still counts as handled.
					if (arg1.matches("(add|append)"))
						cmd.inform("§7Use: /cc addbline <line> now.");
					else if (cmd.getArg(1).equalsIgnoreCase("remove"))
						cmd.inform("§7Use: /cc removeline <line> now.");
					else if (cmd.getArg(1).equalsIgnoreCase("list"))
						cmd.inform("§7Use: /cc listlines <line> now.");
					else if (cmd.getArg(1).equalsIgnoreCase("core"))
						showCore(cmd.getMessager());
				}
			}

			else if (arg0.matches("(add|append)(b(lock)?)?(line)?")) {
				// Actions are bound to a PlayerID and fired by a block punch, so non-player
				// senders are refused before any action is stored.
				if (!(cmd.getSender() instanceof Player)) {
					cmd.inform("§7You can use this command only ingame.");
					return true;
				}
				if (cmd.getArgCount() > 1) {
					// Rejoins the remaining words: arguments "add", "say", "hi" give the line "say
					// hi", and repeated spaces collapse to one.
					String line = cmd.getArg(1);
					for (int i = 2; i < cmd.getArgCount(); i++)
						line += " " + cmd.getArg(i);
					PlayerID id = PlayerID.get(cmd.getSender());
					CCShell.getShell().getActionManager().setAction(id, new LineAction.Add(id, line));
					cmd.inform("§3Punch a block to add the new line.");
					return true;
				}
				else
					cmd.inform("§7Write the line too!");
			}

			else if (arg0.matches("(rem(ove)?|del(ete)?)(b(lock)?)?line")) {
				if (!(cmd.getSender() instanceof Player)) {
					cmd.inform("§7You can use this command only ingame.");
					return true;
				}
				final PlayerID id = PlayerID.get(cmd.getSender());
				if (cmd.getArgCount() == 1) {
					// No index given removes all lines of the punched block.
					CCShell.getShell().getActionManager().setAction(id, LineAction.Remove.all(id));
					cmd.inform("§3Punch a block to remove its lines.");
				}
				else if (cmd.getArgCount() == 2)
					try {
						// The parsed index goes to LineAction.Remove as typed, while edit and
						// insert subtract one first; no confirmation is sent in this path.
						CCShell.getShell().getActionManager().setAction(id, new LineAction.Remove(id, Integer.parseInt(cmd.getArg(1))));
					} catch (NumberFormatException nfe) {
						cmd.inform("§7Value §f"+cmd.getArg(1)+"§7 is not valid index.");
					}
				else
					cmd.inform("§7Usage: /cc "+cmd.getArg(0)+" §7[index]");
			}

			else if (arg0.matches("ins(ert)?(b(lock)?)?line"))
				insert(cmd.getSender(), cmd.getMessager(), cmd.getSubArgs());

			else if (arg0.matches("(list(b(lock)?)?(command|cmd)?)?lines")) {
				final PlayerID id = PlayerID.get(cmd.getSender());
				CCShell.getShell().getActionManager().setAction(id, new LineAction.List(id));
				cmd.inform("§3Punch a block to list its commands.");
			}

			else if (arg0.matches("chunki(nfo)?")) {
				if (cmd.getArgCount() == 1)
					if (cmd.getSender() instanceof Player)
						showChunkInfo(cmd.getMessager(), ((Player)cmd.getSender()).getLocation().getChunk());
					else
						cmd.getSender().sendMessage("This is only available ingame yet.");
				else
					cmd.inform("§7Cannot use with arguments yet.");
			}

			// arg0 not matches known commands
			else
				return false;

			// Every matched branch ends here, so a known subcommand reports handled even when it
			// only printed an error.
			return true;
		}
		else
			return false;
	}

	/**
	 * Always returns true, including for unknown subcommands and the no-argument help.
	 */
	public boolean onBlockCommand(CCCArgs cmd) {
		if (cmd.getArgCount() > 0) {
			final String arg0 = cmd.getArg(0).toLowerCase();

			// Unlike runCmd's pattern, this one has no "b" or "block" infix.
			if (arg0.matches("(add|append)(line)?")) {
				if (!(cmd.getSender() instanceof Player)) {
					cmd.inform("§7You can use this command only ingame.");
					return true;
				}
				if (cmd.getArgCount() > 1) {
					String line = cmd.getArg(1);
					for (int i = 2; i < cmd.getArgCount(); i++)
						line += " " + cmd.getArg(i);
					PlayerID id = PlayerID.get(cmd.getSender());
					CCShell.getShell().getActionManager().setAction(id, new LineAction.Add(id, line));
					cmd.inform("§3Punch a block to add the new line.");
					return true;
				}
				else
					cmd.inform("§7Write the line too!");
			}

			else if (arg0.matches("(insert|put)(line)?"))
				insert(cmd.getSender(), cmd.getMessager(), cmd.getSubArgs());

			else if (arg0.matches("(edit|modify|set)(line)?")) {

				if (!(cmd.getSender() instanceof Player)) {
					cmd.inform("§7You can use this command only ingame.");
					return true;
				}

				PlayerID id = PlayerID.get(cmd.getSender());

				// Needs an index and at least one word of text; the user's one-based index becomes
				// zero-based, so "edit 2 foo" registers Edit with index 1.
				if (cmd.getArgCount() >= 3)
					try {
						final int index = Integer.parseInt(cmd.getArg(1));
						// Rejecting zero and negatives before the subtraction keeps the Edit index
						// at zero or above.
						if (index > 0) {
							String line = cmd.getArg(2);
							for (int i = 3; i < cmd.getArgCount(); i++)
								line += " " + cmd.getArg(i);

							CCShell.getShell().getActionManager().setAction(id, new LineAction.Edit(
									id, index-1, line));
							cmd.inform("§3Punch a block to edit #"+index+" line.");
						} else
							cmd.inform("§7Index must be greater than 0.");
					} catch (NumberFormatException nfe) {
						cmd.inform("§7Value §f"+cmd.getArg(1)+"§7 is not valid index.");
					}
				else
					cmd.inform("§7Use: /cmd "+cmd.getArg(0)+" §7<§f§oindex§7> line");
				// Returns here; the other branches fall through to the final return.
				return true;
			}

			else if (arg0.matches("(del(ete)?|rem(ove)?)(line)?")) {
				if (!(cmd.getSender() instanceof Player)) {
					cmd.inform("§7You can use this command only ingame.");
					return true;
				}
				final PlayerID id = PlayerID.get(cmd.getSender());
				if (cmd.getArgCount() == 1) {
					CCShell.getShell().getActionManager().setAction(id, LineAction.Remove.all(id));
					cmd.inform("§3Punch a block to remove its lines.");
				} else if (cmd.getArgCount() == 2)
					try {
						final int index = Integer.parseInt(cmd.getArg(1));
						CCShell.getShell().getActionManager().setAction(id, new LineAction.Remove(id, index));
						cmd.inform("§3Punch a block to remove #"+index+" line.");
					} catch (NumberFormatException nfe) {
						cmd.inform("§7Value §f"+cmd.getArg(1)+"§7 is not valid index.");
					}
				else
					cmd.inform("§7Usage: /cc "+cmd.getArg(0)+" §7[index]");
			}

			else if (arg0.matches("(list|check|view|show)(lines)?")) {
				final PlayerID id = PlayerID.get(cmd.getSender());
				CCShell.getShell().getActionManager().setAction(id, new LineAction.List(id));
				cmd.inform("§3Punch a block to list its commands.");
			}

			else if (arg0.matches("chunki(nfo)?")) {
				if (cmd.getArgCount() == 1)
					if (cmd.getSender() instanceof Player)
						showChunkInfo(cmd.getMessager(), ((Player)cmd.getSender()).getLocation().getChunk());
					else
						cmd.getSender().sendMessage("This is only available ingame yet.");
				else
					cmd.inform("§7Cannot use with arguments yet.");
			}

			else if (arg0.matches("(get)?(cmd|command|script)(b|block)")) {
				if (cmd.getSender() instanceof Player) {
					// Builds a command block item whose display name starts with a colour reset;
					// firstEmpty returns -1 when no slot is free, and then nothing is given.
					final ItemStack is = new ItemStack(Material.COMMAND);
					final ItemMeta meta = is.getItemMeta();
					meta.setDisplayName("§r§6Scriptblock");
					is.setItemMeta(meta);
					final int empty = ((Player)cmd.getSender()).getInventory().firstEmpty();
					if (empty > -1) {
						((Player)cmd.getSender()).getInventory().setItem(empty, is);
						cmd.inform("§7You got a script block.");
					} else
						cmd.inform("§7Your inventory is full.");
				} else
					cmd.inform("§7Only players can get scriptblocks.");
			}

			else if (arg0.matches("(move)(b(lock)?)?(lines?)?")) {
				if (!(cmd.getSender() instanceof Player)) {
					cmd.inform("§7You can use this command only ingame.");
					return true;
				}
				final LineAction.Move.interblock action;
				// With no numbers, an interblock move is registered under the action's own
				// identifier; three or four arguments register a move within one block.
				if (cmd.getArgCount() == 1) {
					action = new LineAction.Move.interblock(PlayerID.get(cmd.getSender()), true);
					CCShell.getShell().getActionManager().setAction(action.getIdentifier(), action);
					cmd.inform("§3Click a block to move its lines.");
				} else if (cmd.getArgCount() == 3 || cmd.getArgCount() == 4) {
					// indexFrom starts at -1 so the catch can tell which parse failed: if the
					// first parse threw, it is still -1 and argument 1 is reported, otherwise
					// argument 2.
					int indexFrom=-1, indexTo;
					try {
						indexFrom = Integer.parseInt(cmd.getArg(1));
						indexTo = Integer.parseInt(cmd.getArg(2));
					} catch (NumberFormatException nfe) {
						cmd.inform("§7Invalid index: "+((indexFrom!=-1)? cmd.getArg(2) : cmd.getArg(1)));
						return true;
					}
					int count;
					// count defaults to 1, so "move 1 3" moves one line and "move 1 3 2" moves
					// two; both indexes are passed as typed.
					if (cmd.getArgCount() == 4)
						try {
							count = Integer.parseInt(cmd.getArg(3));
						} catch (NumberFormatException nfe) {
							cmd.inform("§7Invalid count of lines: §f" + cmd.getArg(3));
							return true;
						}
					else
						count = 1;
					PlayerID id = PlayerID.get(cmd.getSender());
					CCShell.getShell().getActionManager().setAction(id, new LineAction.Move.inblock
							(id, indexFrom, indexTo, count));
					cmd.inform("§3Punch a block to move the line"+(count > 1 ? "s." : "."));
				} else {
					cmd.inform("§7Use: /cmd "+cmd.getArg(0)+"§7 - for move to another block");
					cmd.inform("§7Use: /cmd "+cmd.getArg(0)+" <indexFrom> <indexTo> [count]");
				}
			}

			else if (arg0.matches("repl(ace(inline)?)?")) {
				if (!(cmd.getSender() instanceof Player)) {
					cmd.inform("§7Only players can replace stuff in lines.");
					return true;
				}
				// Needs the subcommand, an index and two texts, so at least four arguments.
				if (cmd.getArgCount() < 4)
					cmd.inform("§7Use: /cmd "+cmd.getArg(0)+"§7 "
							+" <index> <replaced> <replaceable>");
				else {
					LineAction.Replace action = null;
					final PlayerID id = PlayerID.get(cmd.getSender());
					try {
						// makeSubArgs(1) drops the subcommand word before parsing; any exception's
						// message goes to the sender and nothing is registered.
						action = LineAction.Replace.parseReplaceAction(id,
								cmd.makeSubArgs(1).getSubArgs());
					} catch (Exception e) {
						cmd.inform(e.getMessage());
						return true;
					}
					// A null result registers nothing and sends no message.
					if (action != null) {
						CCShell.getShell().getActionManager().setAction(id, action);
						cmd.inform("§3Click on a block to execute the replacement.");
					}
				}
			}

			else if (arg0.matches("get(as)?script")) {
				if (cmd.getSender() instanceof Player) {
					final PlayerID id = PlayerID.get(cmd.getSender());
					CCShell.getShell().getActionManager().setAction(id, new LineAction.GetScript(id));
					cmd.inform("§3Click a block to get its lines as script.");
				}
				else
					cmd.inform("§7Only players can get scriptblocks.");
			}

			// arg[0] not matches any block line command
			else
				cmd.inform("§7No BlockLine command found.");
		}

		// No arguments given
		else {
			// Struck-through entries name subcommands that have no branch above.
			cmd.inform("§8=== §fBlockScripts §8===");
			cmd.inform("§7 /§fcmd add");
			cmd.inform("§7 /§fcmd insert");
			cmd.inform("§7 /§fcmd edit");
			cmd.inform("§7 /§fcmd del");
			cmd.inform("§7 /§fcmd list");
			cmd.inform("§7 §m/§f§mcmd grant");
			cmd.inform("§7 §m/§f§mcmd setcd");
			cmd.inform("§7 §m/§f§mcmd setperm");
			cmd.inform("§7 §m/§f§mcmd setprice");
			cmd.inform("§7 /§fcmd chunkinfo");
			cmd.inform("§8============================");
		}
		return true;
	}

	/**
	 * Lists the loaded chunk count for each world the database reports, or a single line when it
	 * reports no loaded worlds.
	 */
	public void showCore(CCMessager msgR) {
		msgR.send("§3=== §bBlock Commands Core §3====");
		msgR.send("§3Version: " +addon.getVersion());
		if (addon.getDatabase().getLoadedWorldCount() > 0) {
			msgR.send("§3Chunks loaded:");
			for (String world : addon.getDatabase().getWorlds())
				msgR.send("  §3"+world+": §b" + addon.getDatabase().getLoadedChunkCount(world));
		}
		else
			msgR.send("§3No chunks loaded currently");
		msgR.send("§3================================");
	}

	/**
	 * Static so both dispatchers share it; "insert 1 text" parses to index 0, and an index of 0
	 * becomes -1 and is rejected.
	 */
	protected static void insert(CommandSender sender, CCMessager msgR, String[] args) {
		if (!(sender instanceof Player)) {
			msgR.send("§7You can use this command only ingame.");
			return;
		}
		// More than two entries means the subcommand word, an index and at least one word of line
		// text.
		if (args.length > 2)
			try {
				final int index = Integer.parseInt(args[1])-1;
				if (index >= 0) {
					final PlayerID id = PlayerID.get(sender);
					String line = args[2];
					for (int i = 3; i < args.length; i++)
						line += " " + args[i];
					CCShell.getShell().getActionManager().setAction(id, new LineAction.Insert(id, index, line));
					msgR.send("§3Punch a block to insert the line.");
				} else
					msgR.send("§7Index must must greater than 0.");
				// Leaves after a successful parse; only a NumberFormatException reaches the catch
				// message.
				return;
			} catch (NumberFormatException nfe) {
				msgR.send("§7Value §f"+args[1]+"§7 is not a valid index.");
			}
		else
			msgR.send("§7Usage: /cc "+args[0]+" <index> <line>");
	}

	public void checkLinesNear(CommandSender sender, Location targetLoc, double radius) {

	}

	/**
	 * Passes false to the chunk lookup and treats a null result as a chunk that is not loaded.
	 */
	public void showChunkInfo(CCMessager msgR, Chunk chunk) {
		msgR.send("§3Chunk info:");
		msgR.send("§3  Coordinates: x:§b"+chunk.getX()+"§3 z:§b"+chunk.getZ());
		final BlockLinesChunk blc = addon.getDatabase().getDataOfChunk(chunk, false);
		if (blc != null)
			msgR.send("§3  Blocks with lines: §b"+blc.getBlockDataCount());
		else
			msgR.send("§3  The chunk is not loaded.");
	}

	public static final void showAbout(CCMessager msgR) {
		msgR.send("§3CleverCommand BlockCommands");
		msgR.send("§3  Developer: §bLumenfold");
		msgR.send("§3  Version: §bindev");
	}

	/**
	 * "blockline" style arguments print the test list; "zip" writes three lines to block 0,0,0 of
	 * the first world, asking the lookup with true, then reads them back with false. Anything
	 * else, or no arguments, returns false.
	 */
	public boolean onCleverCommand_test(CCCArgs cmd) {
		if (cmd.getArgCount() > 0) {
			if (cmd.getArg(0).toLowerCase().matches("(b(lock)?lines?)")) {
				cmd.inform("§7Available blockline tests:");
				cmd.inform("§7  -zip");
				return true;
			}
			if (cmd.getArg(0).equalsIgnoreCase("ZIP")) {
				// Bukkit.getWorlds().get(0) is the first world in the server's world list.
				BlockLines bl = addon.getDatabase().getBlockLines(Bukkit.getWorlds().get(0).getBlockAt(0, 0, 0), true);
				bl.append("Hello world");
				bl.append("I'm writing...");
				bl.append("Continouosly!");
				cmd.inform("§2Write test successfully ended.");

				cmd.getMessager().send("§7Reading test begins...");
				Block b = Bukkit.getWorlds().get(0).getBlockAt(0, 0, 0);
				bl = addon.getDatabase().getBlockLines(b, false);
				if (bl == null) {
					cmd.inform("§7No line data found for the block.");
					return true;
				}
				cmd.inform("§7Line count: " + bl.size());

				// Simulates a right-click on the block so LineAction.List prints the stored lines
				// to the sender, when the sender is a player.
				if (cmd.getSender() instanceof Player)
					new LineAction.List(null).onInteractEvent(new PlayerInteractEvent((Player)cmd.getSender(),
						Action.RIGHT_CLICK_BLOCK, null, b, BlockFace.UP));
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the addon singleton rather than the field passed to the constructor.
	 */
	public CCAddon getAddon() {
		return BlockScriptAddon.getInstance();
	}

}
