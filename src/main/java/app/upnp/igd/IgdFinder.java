/*
 * Finds a UPnP internet gateway on the local network with SSDP multicast searches.
 * discoverGateways gathers the addresses of the usable network interfaces and starts one thread
 * per address and search type. Each thread sends an M-SEARCH through sendSearchRequest, reads the
 * first reply's headers with findHeaderValue, then loads the device description with
 * fetchDescription and adds a Device to a shared list. The calling thread waits until a shared
 * counter drops to zero, then keeps at most one device, chosen by type preference. getDevices and
 * containsDevice both run a full discovery.
 */
package app.upnp.igd;

import android.os.SystemClock;
import android.util.Pair;

import app.http.HttpFetcher;
import app.log.Logger;
import app.log.Logs;
import app.text.MessageBuilder;
import app.upnp.igd.description.DescriptionParser;
import upnp.gateway.Device;
import upnp.gateway.DeviceRegistry;

import com.ixtaria.upnplibrary.pojos.UpnpDescription;
import com.ixtaria.upnplibrary.pojos.UpnpDiscovery;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class IgdFinder implements DeviceRegistry {
	/**
	 * Passed as all three HttpFetcher timeouts in fetchDescription; it has no effect on the SSDP
	 * wait, which is fixed at 3000 ms per receive.
	 */
	public long timeoutSeconds;

	/**
	 * Order matters: discoverGateways sends one search per entry for each local address, drops
	 * replies whose ST is not in this list, and uses the list order as the preference when picking
	 * the single result.
	 */
	public static final List<String> GATEWAY_TYPES = Arrays.asList(
		"urn:schemas-upnp-org:device:InternetGatewayDevice:1",
        "urn:schemas-upnp-org:service:WANIPConnection:1",
        "urn:schemas-upnp-org:service:WANPPPConnection:1"
    );

	// executor is created at class load but never kept
	static {
		Executors.newSingleThreadScheduledExecutor();
	}

	public IgdFinder(long timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	/**
	 * Incremented on the calling thread only to number thread names; it keeps growing across
	 * discoveries on the same instance.
	 */
	public int sendCount = 0;

	public static UpnpDiscovery sendDiscovery(IgdFinder finder, InetAddress inetAddress, String st) {
		return finder.sendSearchRequest(inetAddress, st);
	}

	/**
	 * Returns null on any failure, Errors included, so a caller still gets a discovery with no
	 * description rather than an exception.
	 */
	public final UpnpDescription fetchDescription(UpnpDiscovery upnpDiscovery) {
		UpnpDescription upnpDescription = null;

		try {
			// The same timeoutSeconds is passed for all three timeout arguments.
			HttpFetcher httpFetcher = new HttpFetcher(timeoutSeconds, timeoutSeconds, timeoutSeconds);
			String descriptionXml = httpFetcher.fetch(upnpDiscovery.location);

			Logger.isVerboseEnabled();
			Logger.isVerboseEnabled();

			DescriptionParser descriptionParser = new DescriptionParser(upnpDiscovery.location);
			upnpDescription = descriptionParser.parse(descriptionXml);
		} catch (Exception e) {
			if (Logger.isDebugEnabled()) {
				Logs.debug("igd_finder_impl", "description request failure!");
				Logs.debug("igd_finder_impl", "Exception: " + e.toString());
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (Logger.isDebugEnabled()) {
				Logs.debug("igd_finder_impl", "description request failure!");
				Logs.debug("igd_finder_impl", "Exception: " + e.toString());
				e.printStackTrace();
			}
		}

		return upnpDescription;
	}

	public final UpnpDiscovery sendSearchRequest(InetAddress localInetAddr, String st) {
		UpnpDiscovery upnpDiscovery = null;

		// MX 2 asks devices to answer within 2 seconds; the 3000 ms socket timeout leaves a margin
		// past that.
		final int TIMEOUT_MILLIS = 3000;
		int mx = 2;

		DatagramSocket datagramSocket = null;

		try {
			// System properties can override the multicast address and port; the defaults are the
			// standard SSDP group and port.
			String ssdpHost = System.getProperty("rpf.ssdp.host", "239.255.255.250");
			int ssdpPort = Integer.getInteger("rpf.ssdp.port", 1900);

			String discoveryMessage = buildSearchMessage(ssdpHost, ssdpPort, mx, st);

			Logger.isVerboseEnabled();

			/* send discovery message */

			byte[] discoveryMessageData = discoveryMessage.getBytes();
			DatagramPacket datagramPacket = new DatagramPacket(
				discoveryMessageData, discoveryMessageData.length);
			datagramPacket.setAddress(InetAddress.getByName(ssdpHost));
			datagramPacket.setPort(ssdpPort);

			// Port 0 lets the system pick a free port, while binding to the given local address
			// ties the search to that interface.
			InetSocketAddress localSocketAddress = new InetSocketAddress(localInetAddr, 0);

			datagramSocket = new DatagramSocket(localSocketAddress);
			datagramSocket.send(datagramPacket);
			// Set after the send so that each receive below blocks for at most 3 seconds.
			datagramSocket.setSoTimeout(TIMEOUT_MILLIS);

			/* wait for the response */
			boolean gotResponse = false;
			// Ends on the first non-empty datagram or on a timeout, so only one reply is kept;
			// replies from other devices that arrive later are never read. An empty datagram loops
			// again with a fresh 3-second wait.
			while (!gotResponse) {
				// A reply longer than 2048 bytes is cut off at that size.
				DatagramPacket dp = new DatagramPacket(new byte[2048], 2048);
				try {
					// blocks until response received
					datagramSocket.receive(dp);
					byte[] data = dp.getData();
					int dataLength = dp.getLength();
					// The buffer holds 2048 bytes whatever arrived, so only the received length is
					// copied before decoding.
					byte[] trimmedData = new byte[dataLength];
					System.arraycopy(data, 0, trimmedData, 0, dataLength);

					final String response = new String(trimmedData);

					Logger.isVerboseEnabled();

					if (trimmedData.length > 0) {
						/* handle the response */
						upnpDiscovery = new UpnpDiscovery();
						upnpDiscovery.cacheControl = findHeaderValue(response, "CACHE-CONTROL");
						upnpDiscovery.date = findHeaderValue(response, "DATE");
						upnpDiscovery.ext = findHeaderValue(response, "EXT");
						upnpDiscovery.location = findHeaderValue(response, "LOCATION");
						upnpDiscovery.server = findHeaderValue(response, "SERVER");
						upnpDiscovery.st = findHeaderValue(response, "ST");
						upnpDiscovery.usn = findHeaderValue(response, "USN");
						gotResponse = true;
					}
				} catch (SocketTimeoutException stex) {
					if (Logger.isDebugEnabled()) {
						Logs.debug("igd_finder_impl", "timeout!");
					}
					gotResponse = true;
				}
			}
		} catch (Exception e) {
			if (Logger.isDebugEnabled()) {
				Logs.debug("igd_finder_impl", "Exception: " + e.toString());
			}
		} finally {
			if (datagramSocket != null) {
				datagramSocket.close();
			}
		}

		return upnpDiscovery;
	}

	public final List<Device> discoverGateways() {
		if (Logger.isDebugEnabled()) {
			Logs.debug("igd_finder_impl", "-- DISCOVER IGDS --");
		}

		// Shared by all search threads: raised once per thread before it starts and lowered in its
		// finally block.
		final AtomicInteger runningThreads = new AtomicInteger();
		final List<Device> gateways = new ArrayList<>();

		List<InetAddress> inetAddrList = new ArrayList<>();

		/* resolve usable network interfaces */
		List<NetworkInterface> networkInterfaces = new ArrayList<>();
		try {
			Enumeration<NetworkInterface> interfaceEnumeration = NetworkInterface.getNetworkInterfaces();
			if (interfaceEnumeration == null) {
				if (Logger.isDebugEnabled()) {
					Logs.debug("network_helper", "no network interfaces available");
				}
			} else {
				while (interfaceEnumeration.hasMoreElements()) {
					NetworkInterface networkInterface = interfaceEnumeration.nextElement();
					try {
						// With rpf.ssdp.host unset, loopback interfaces are skipped; with it set,
						// the test flips and every non-loopback interface is skipped instead,
						// leaving only loopback ones.
						if (networkInterface.isLoopback() == (System.getProperty("rpf.ssdp.host") == null)) {
							if (Logger.isDebugEnabled()) {
								Logs.debug("network_helper",
									"network-interface is loopback, skip: " + networkInterface.getDisplayName());
							}
							continue;
						}
						if (networkInterface.isPointToPoint()) {
							if (Logger.isDebugEnabled()) {
								Logs.debug("network_helper",
									"network-interface is point-to-point, skip: " + networkInterface.getDisplayName());
							}
							continue;
						}
						if (networkInterface.isVirtual()) {
							if (Logger.isDebugEnabled()) {
								Logs.debug("network_helper",
									"network-interface is virtual, skip: " + networkInterface.getDisplayName());
							}
							continue;
						}
						if (!networkInterface.isUp()) {
							if (Logger.isDebugEnabled()) {
								Logs.debug("network_helper",
									"network-interface is not up, skip: " + networkInterface.getDisplayName());
							}
							continue;
						}
					} catch (SocketException e) {
						if (Logger.isDebugEnabled()) {
							Logs.debug("network_helper",
								MessageBuilder.start("exception: ").append(e.toString()).toString());
						}
						continue;
					}
					networkInterfaces.add(networkInterface);
				}
			}
		} catch (SocketException e) {
			if (Logger.isDebugEnabled()) {
				Logs.debug("network_helper",
					MessageBuilder.start("failed to resolve network interfaces with exception: ")
						.append(e.toString()).toString());
			}
			// If the interfaces cannot be listed, no addresses are collected, no threads start and
			// an empty list is returned.
			networkInterfaces = new ArrayList<>();
		}

		/* collect the addresses of each interface */
		for (NetworkInterface networkInterface : networkInterfaces) {
			List<InetAddress> inetAddresses = new ArrayList<>();
			Enumeration<InetAddress> addressEnumeration = networkInterface.getInetAddresses();
			if (addressEnumeration == null) {
				if (Logger.isDebugEnabled()) {
					Logs.debug("network_helper",
						MessageBuilder.start("network-interface has no ip addresses: ")
							.append(networkInterface.getDisplayName()).toString());
				}
			} else {
				while (addressEnumeration.hasMoreElements()) {
					inetAddresses.add(addressEnumeration.nextElement());
				}
				if (Logger.isDebugEnabled()) {
					Logs.debug("network_helper",
						String.format(Locale.US, "network-interface has %d ip addresses: %s",
							inetAddresses.size(), networkInterface.getDisplayName()));
				}
			}
			// Every address of every kept interface is searched from, IPv4 and IPv6 alike.
			inetAddrList.addAll(inetAddresses);
		}

		if (Logger.isDebugEnabled()) {
			Logs.debug("network_helper", "resolve local inet addresses: " + inetAddrList);
		}

		int dmCount = 0;

		// Starts addresses × 3 threads; for example 2 local addresses give 6 concurrent searches.
		for (final InetAddress localAddr : inetAddrList) {
			for (String st : GATEWAY_TYPES) {
				final int dmId = ++dmCount;
				final String threadName = MessageBuilder.start("SEND-DISCOVERY-MESSAGE-").append(++sendCount).toString();
				// Counted here, before the thread starts, so the wait below sees every search that
				// has not finished yet.
				runningThreads.addAndGet(1);

				new Thread(threadName) {
					@Override
					public void run() {
						long beg = System.currentTimeMillis();

						try {
							if (Logger.isDebugEnabled()) {
								Logs.debug("igd_finder_impl",
									String.format(Locale.US, "[DM-%d] sending discovery message...", dmId));
							}

							// A null here means a timeout or failure with no reply, handled by the
							// else branch below.
							UpnpDiscovery upnpDiscovery = sendDiscovery(IgdFinder.this, localAddr, st);
							if (upnpDiscovery != null) {
								// A reply whose ST is not one of the three gateway types, for
								// example upnp:rootdevice, is discarded through the catch block.
								if (!GATEWAY_TYPES.contains(upnpDiscovery.st)) {
									throw new Exception("discovered non-gateway device");
								}

								if (Logger.isVerboseEnabled()) {
									Logs.debug("igd_finder_impl",
										String.format(Locale.US, "[DM-%d] discovered gateway device", dmId));
									Logs.debug("igd_finder_impl",
										String.format(Locale.US, "[DM-%d] sending description request ...", dmId));
								}

								// A failed fetch yields null, and the device is still added with a
								// null description.
								UpnpDescription upnpDescription = fetchDescription(upnpDiscovery);

								if (Logger.isVerboseEnabled()) {
									Logs.debug("igd_finder_impl",
										String.format(Locale.US, "[DM-%d] got response", dmId));
								}

								Device device = new Device();
								device.discovery = upnpDiscovery;
								device.description = upnpDescription;
								// Several search threads can add at once, so the list is locked
								// for each add.
								synchronized (gateways) {
									gateways.add(device);
								}
							} else {
								throw new Exception("no response to discovery message");
							}
						} catch (Exception ex) {
							if (Logger.isDebugEnabled()) {
								Logs.debug("igd_finder_impl",
									String.format(Locale.US, "[DM-%d] Exception: %s",
										dmId, ex.getMessage()));
							}
							ex.printStackTrace();
						} finally {
							// Done in finally so the wait loop below ends even when a search
							// throws.
							runningThreads.decrementAndGet();

							long end = System.currentTimeMillis();
							long delta = end - beg;

							if (Logger.isDebugEnabled()) {
								Logs.debug("igd_finder_impl",
									String.format(Locale.US, "[DM-%d] took %d ms", dmId, delta));
							}
						}
					}
				}.start();
			}
		}

		// Polls every 250 ms; the wait lasts about as long as the slowest search, up to 3 seconds
		// for a silent network plus any description fetch.
		while (runningThreads.get() != 0) {
			SystemClock.sleep(250);
		}

		// No thread found a gateway, so the same empty list is returned.
		if (gateways.size() == 0) {
			return gateways;
		}

		// Prefers the first type in GATEWAY_TYPES that any found device's USN contains, so
		// InternetGatewayDevice beats WANIPConnection, which beats WANPPPConnection. The result
		// never holds more than one entry, and none when no USN names one of the types.
		synchronized (gateways) {
			Device deviceToAdd = null;
			for (String st : GATEWAY_TYPES) {
				for (Device dev : gateways) {
					// A reply without a USN header has a null usn and names no type.
					if (dev.discovery.usn != null && dev.discovery.usn.contains(st)) {
						deviceToAdd = dev;
						break;
					}
				}

				if (deviceToAdd != null) {
					break;
				}
			}

			List<Device> result = new ArrayList<>();
			if (deviceToAdd != null) {
				result.add(deviceToAdd);
			}

			return result;
		}
	}

	public final String findHeaderValue(String str, String headerName) {
		StringTokenizer lines = new StringTokenizer(str, "\n");

		while (lines.hasMoreTokens()) {
			String tok = lines.nextToken().trim();

			if (!tok.contains(":")) {
				continue;
			}

			int sep = tok.indexOf(':');
			String name = tok.substring(0, sep).trim();
			String value = tok.length() > name.length() + 1 ?
				tok.substring(name.length() + 1) : null;

			if (value != null) {
				value = value.trim();
			}

			Pair<String, String> pair = new Pair<>(name, value);

			if (pair.first.equalsIgnoreCase(headerName)) {
				return pair.second;
			}
		}

		return null;
	}

	public final String buildSearchMessage(String ssdpHost, int ssdpPort, int mxTimeout, String st) {
		String res = "";

		res = MessageBuilder.join(res, "M-SEARCH * HTTP/1.1\r\n");
		res += "HOST: " + ssdpHost + ":" + ssdpPort + "\r\n";
		res = MessageBuilder.join(res, "MAN: \"ssdp:discover\"\r\n");
		res += "MX: " + mxTimeout + "\r\n";
		res += "ST: " + st + "\r\n";
		res = MessageBuilder.join(res, "\r\n");

		return res;
	}

	@Override
	public List<Device> getDevices() {
		if (Logger.isDebugEnabled()) {
			Logs.debug("igd_finder_impl", "search (sync)");
		}

		long beg = System.currentTimeMillis();
		List<Device> devices = discoverGateways();
		long end = System.currentTimeMillis();
		long delta = end - beg;

		if (Logger.isDebugEnabled()) {
			Logs.debug("igd_finder_impl",
				String.format(Locale.US, "found %d IGD(s), took %d ms", devices.size(), delta));
		}

		return devices;
	}

	@Override
	public boolean containsDevice(Device device) {
		if (Logger.isDebugEnabled()) {
			Logs.debug("igd_finder_impl", MessageBuilder.start("ping ").append(device.getUuid()).append(" ...").toString());
		}

		List<Device> devices = getDevices();
		HashSet<String> uuids = new HashSet<>();

		for (Device d : devices) {
			uuids.add(d.getUuid());
		}

		String uuid = device.getUuid();
		boolean found = uuids.contains(uuid);

		if (Logger.isDebugEnabled()) {
			MessageBuilder.logValue("ping result: ", found, "igd_finder_impl");
		}

		return found;
	}
}
