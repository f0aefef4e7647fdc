/*
 * Chat command handlers that change a stored player count and the flags that go with it.
 * setPlayers, reset and autoAdd each set both userCount and autoAdd, so they affect one another.
 * Any number that Integer.parseInt rejects makes the handler reply with the "nan" text and change
 * nothing. reload and remove only call through to main or set a flag.
 */
package me.bibo38.ChgUsers;

import me.bibo38.Bibo38Lib.command.ACommand;
import me.bibo38.Bibo38Lib.command.CommandListener;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Command handlers for the plugin; each changing command updates the count fields on main, which
 * getUserCount reads when asked, then persists them with save().
 */
public class CmdListener implements CommandListener
{
	private ChgUsers main;
	
	public CmdListener(ChgUsers emain)
	{
		main = emain;
	}
	
	@ACommand(maxArgs=1, minArgs=1, usage="[players]", description="Set a static Online Player Value", permissions="setplayers")
	public void setPlayers(CommandSender cs, String[] args)
	{
		int neuval;
		try
		{
			// Negative numbers are accepted; text or values beyond the int range throw
			// NumberFormatException and end up in the "nan" reply.
			neuval = Integer.parseInt(args[0]);
		}
		catch (NumberFormatException e)
		{
			cs.sendMessage(ChatColor.RED + ChgUsers.lang.getText("nan"));
			return;
		}
		
		main.userCount = neuval;
		// Clearing autoAdd means a later autoAdd starts over: setplayers 50 followed by autoadd 5
		// leaves userCount at 5, not 55.
		main.autoAdd = false;
		cs.sendMessage(ChatColor.GREEN + ChgUsers.lang.getText("successplayer") + " " + neuval);
		main.save();
	}
	
	@ACommand(maxArgs=0, description="Resets the Player Count to the normal Values", permissions="reset")
	public void reset(CommandSender cs, String[] args)
	{
		main.autoAdd = false;
		// Together with autoAdd=false, a following autoAdd sets userCount to its argument instead
		// of adding it to -1.
		main.userCount = -1;
		cs.sendMessage(ChatColor.GREEN + ChgUsers.lang.getText("successreset"));
		main.save();
	}
	
	@ACommand(maxArgs=1, minArgs=1, usage="[players]", description="Adds or removes an amount of Players automatically", permissions="autoadd")
	public void autoAdd(CommandSender cs, String[] args)
	{
		int val = 0;
		try
		{
			val = Integer.parseInt(args[0]);
		}
		catch (NumberFormatException e)
		{
			cs.sendMessage(ChatColor.RED + ChgUsers.lang.getText("nan"));
			return;
		}
		// Repeated calls add up: autoadd 5 gives 5, a second autoadd 5 gives 10, and autoadd -3
		// then gives 7. The reply shows only the amount given, not the total.
		if (main.autoAdd == true)
		{
			main.userCount += val;
		}
		else
		{
			main.autoAdd = true;
			main.userCount = val;
		}
		cs.sendMessage(ChatColor.GREEN + ChgUsers.lang.getText("successadd1") + " " + val + " " + ChgUsers.lang.getText("successadd2"));
		main.save();
	}
	
	@ACommand(maxArgs=0, description="Reload the Config of this Plugin", permissions="reload")
	public void reload(CommandSender cs, String[] args)
	{
		main.reload();
		cs.sendMessage(ChatColor.GREEN + ChgUsers.lang.getText("successreload"));
	}
	
	@ACommand(maxArgs=0, description="Removes the Plugin in a clean way!")
	public void remove(CommandSender cs, String[] args)
	{
		// Only sets a flag; unlike the other commands this does not call save().
		main.unpatchOnShutdown = true;
		cs.sendMessage(ChatColor.GREEN + "The Plugin will be removed on Server shutdown");
		cs.sendMessage(ChatColor.GREEN + "Thank you for using it");
	}
}
