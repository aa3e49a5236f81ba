// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's Player also extends OfflinePlayer and declares many more methods.
 */
public interface Player extends HumanEntity, CommandSender {
    ItemStack getItemInHand();
    void setItemInHand(ItemStack item);
    boolean isSneaking();
    void updateInventory();
    void chat(String message);
}
