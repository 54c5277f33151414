// Stand-in for the sing-box core's Java API (the native engine is not served by any registry).
// It carries no traffic: started with a config, it writes its log where the config's log section says,
// asks the platform for the tun and the network state the config needs, and logs what it is told.
package io.nekohasekai.libbox;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BoxService implements InterfaceUpdateListener {
    private static final List<String> LEVELS = Arrays.asList("trace", "debug", "info", "warn", "error");

    private final PlatformInterface platform;
    private final JSONObject config;
    private final int level;
    private final boolean timestamp;
    private final String output;
    private boolean monitoring;

    public BoxService(String configContent, PlatformInterface platform) throws JSONException {
        this.platform = platform;
        this.config = new JSONObject(configContent);
        JSONObject log = config.optJSONObject("log");
        log = log == null ? new JSONObject() : log;
        // Only five level names are known here, so "fatal" and "panic", which sing-box accepts,
        // and any unknown name fall to index 0 and log everything, where sing-box rejects an
        // unknown level as a config error.
        this.level = log.optBoolean("disabled") ? LEVELS.size() : Math.max(0, LEVELS.indexOf(log.optString("level", "info")));
        this.timestamp = log.optBoolean("timestamp");
        this.output = log.optString("output", null);
    }

    public void start() throws Exception {
        JSONObject tun = null;
        JSONArray inbounds = config.optJSONArray("inbounds");
        for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
            JSONObject inbound = inbounds.optJSONObject(i);
            if (inbound != null && "tun".equals(inbound.optString("type"))) {
                tun = inbound;
            }
        }
        if (tun != null) {
            List<String> dnsServers = new ArrayList<>();
            JSONObject dns = config.optJSONObject("dns");
            JSONArray servers = dns == null ? null : dns.optJSONArray("servers");
            for (int i = 0; servers != null && i < servers.length(); i++) {
                JSONObject server = servers.optJSONObject(i);
                if (server != null && server.has("address")) {
                    dnsServers.add(server.optString("address"));
                }
            }
            TunOptions options = new TunOptions(tun, dnsServers);
            int fd = platform.openTun(options);
            if (fd == 0) {
                log("error", "inbound/tun: open tun interface failed");
                throw new Exception("start inbound/tun: open tun interface failed");
            }
            log("info", "inbound/tun: tun opened, mtu " + options.getMTU());
        }
        platform.startDefaultInterfaceMonitor(this);
        monitoring = true;
        NetworkInterfaceIterator interfaces = platform.getInterfaces();
        while (interfaces.hasNext()) {
            NetworkInterface item = interfaces.nextInterface();
            log("info", "network: interface " + item.getName() + " index " + item.getIndex() + " type " + item.getType()
                    + " addresses " + join(item.getAddresses()) + " dns " + join(item.getDNSServer())
                    + (item.getMetered() ? " metered" : ""));
        }
        log("info", "sing-box started");
    }

    public void close() throws Exception {
        if (monitoring) {
            monitoring = false;
            platform.closeDefaultInterfaceMonitor(this);
        }
        log("info", "sing-box stopped");
    }

    @Override
    public void updateDefaultInterface(String interfaceName, int interfaceIndex, boolean isExpensive, boolean isConstrained) {
        log("info", interfaceIndex < 0 ? "network: no default interface"
                : "network: default interface " + interfaceName + " index " + interfaceIndex + (isExpensive ? " metered" : ""));
    }

    private static String join(StringIterator items) {
        List<String> list = new ArrayList<>();
        while (items != null && items.hasNext()) {
            list.add(items.next());
        }
        return list.toString();
    }

    private synchronized void log(String lineLevel, String message) {
        if (LEVELS.indexOf(lineLevel) < level) {
            return;
        }
        String line = (timestamp ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()) + " " : "")
                + lineLevel.toUpperCase(Locale.ROOT) + " " + message + "\n";
        if (output == null) {
            platform.writeDebugMessage(line);
            return;
        }
        try (Writer writer = new FileWriter(output, StandardCharsets.UTF_8, true)) {
            writer.write(line);
        } catch (IOException e) {
            platform.writeDebugMessage(line);
        }
    }
}
