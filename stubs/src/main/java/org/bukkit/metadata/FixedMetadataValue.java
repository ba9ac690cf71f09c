// Stand-in for the Paper API: a metadata value and the plugin that set it.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public record FixedMetadataValue(JavaPlugin owningPlugin, Object value) {
}
