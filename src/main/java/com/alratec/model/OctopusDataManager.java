/*
 * A lazily created, process-wide manager that hooks into the communication engine and three
 * proxies. The proxies are fetched by name from OctopusCommProxyManager. Anything the data-sync
 * proxy reports is passed on as onDataUpdate calls to this manager's own registered listeners.
 * initialize registers the four engine and proxy listeners, and release removes them again. Both
 * act on the single instance from getInstance, and release must come after initialize because it
 * uses the proxy fields that initialize fills.
 */
package com.alratec.model;

import com.alratec.communication.commproxy.OctopusCommProxyManager;
import com.alratec.communication.commproxy.OctopusDataSyncProxy;
import com.alratec.communication.commproxy.OctopusDataSyncProxyListener;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxy;
import com.alratec.communication.commproxy.OctopusGadgetManagerProxyListener;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxy;
import com.alratec.communication.commproxy.OctopusLinkageManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.engine.OctopusCommunicationEngineListener;
import com.alratec.communication.message.OctopusGadgetInfo;
import com.alratec.communication.message.OctopusGadgetList;
import com.alratec.communication.message.OctopusHubStatusList;
import com.alratec.communication.message.OctopusLinkageList;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OctopusDataManager {

	/**
	 * Created on the first getInstance call and never reset, so every caller shares one manager
	 * and one listener list.
	 */
	private static OctopusDataManager _instance = null;
	/**
	 * addListener refuses duplicates, so each registered listener receives each update exactly
	 * once.
	 */
	private List<OctopusDataManagerListener> _listeners = new ArrayList<OctopusDataManagerListener>();

	/**
	 * Locking on the class object means two threads making the first call together still create
	 * only one instance.
	 */
	public static OctopusDataManager getInstance() {
		synchronized (OctopusDataManager.class) {
			if (_instance == null) {
				_instance = new OctopusDataManager();
			}
		}
		return _instance;
	}

	public void addListener(OctopusDataManagerListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void removeListener(OctopusDataManagerListener listener) {
		if (_listeners.contains(listener)) {
			_listeners.remove(listener);
		}
	}

	/**
	 * Each listener call has its own try/catch, so a listener that throws only has its message
	 * logged with Logger.i2file. The remaining listeners still get the update.
	 */
	private void fireDataUpdateEvent(String dataType, String method, String id, Object content) {
		for (OctopusDataManagerListener listener : _listeners) {
			try {
				listener.onDataUpdate(dataType, method, id, content);
			} catch (Exception e) {
				Logger.i2file(e.getMessage());
			}
		}
	}

	/**
	 * These stay null until initialize assigns them from the proxy manager.
	 */
	private OctopusDataSyncProxy _dataSyncProxy;
	private OctopusGadgetManagerProxy _gadgetManagerProxy;
	private OctopusLinkageManagerProxy _linkageManagerProxy;

	/**
	 * Looks up each proxy by its registry name and casts it to the concrete type. A name mapped to
	 * another type throws ClassCastException here, and a null lookup result makes the matching
	 * addListener below throw NullPointerException. The method returns true whenever it completes.
	 */
	public boolean initialize() {
		OctopusCommunicationEngine.getInstance().addListener(communicationEngineListener);
		_gadgetManagerProxy = (OctopusGadgetManagerProxy)OctopusCommProxyManager.getInstance().getProxy("GadgetManagerProxy");
		_linkageManagerProxy = (OctopusLinkageManagerProxy)OctopusCommProxyManager.getInstance().getProxy("LinkageManagerProxy");
		_dataSyncProxy = (OctopusDataSyncProxy)OctopusCommProxyManager.getInstance().getProxy("DataSyncProxy");

		_gadgetManagerProxy.addListener(gadgetProxyManagerListener);
		_linkageManagerProxy.addListener(linkageManagerProxyListener);
		_dataSyncProxy.addListener(dataSyncProxyListener);

		loadDataFromLocalStorage();
		return true;
	}
	/**
	 * Dereferences the proxy fields without null checks, so calling it before initialize throws
	 * NullPointerException. It removes the same listener objects that initialize added, which lets
	 * each proxy and the engine match them.
	 */
	public void release() {
		_gadgetManagerProxy.removeListener(gadgetProxyManagerListener);
		_linkageManagerProxy.removeListener(linkageManagerProxyListener);
		_dataSyncProxy.removeListener(dataSyncProxyListener);

		OctopusCommunicationEngine.getInstance().removeListener(communicationEngineListener);
	}

	/**
	 * Each listener is held in a field rather than created inline, so initialize and release pass
	 * the very same object to add and remove.
	 */
	OctopusCommunicationEngineListener communicationEngineListener = new OctopusCommunicationEngineListener() {

		@Override
		public void onServiceUnbound() {
		}

		@Override
		public void onServerDisconnected(int code, String reason, boolean remote) {
		}

		@Override
		public void onMessageReceived(String data) {
		}

		@Override
		public void onServerConnected() {
		}

		@Override
		public void onServiceBound() {
		}
	};

	OctopusGadgetManagerProxyListener gadgetProxyManagerListener = new OctopusGadgetManagerProxyListener() {
		
		@Override
		public void onResetGadget(String jid, int token) {
		}
		
		@Override
		public void onModifyGadget(OctopusGadgetInfo gadgetInfo, int token) {
		}
		
		@Override
		public void onListGadgetStatus(OctopusHubStatusList hubStatusList, int token) {
		}
		
		@Override
		public void onListGadget(OctopusGadgetList gadgetList, int token) {
		}
		
		@Override
		public void onDeleteGadget(String jid, int token) {
		}
	};

	OctopusLinkageManagerProxyListener linkageManagerProxyListener = new OctopusLinkageManagerProxyListener() {
		
		@Override
		public void onRuleTriggered(String ruleId, int token) {
		}
		
		@Override
		public void onModifyLinkage(String ruleId, int token) {
		}
		
		@Override
		public void onListLinkage(OctopusLinkageList ruleList, int token) {
		}
		
		@Override
		public void onDeleteLinkage(String ruleId, int token) {
		}
		
		@Override
		public void onAddLinkage(String ruleId, int token) {
		}
	};

	/**
	 * The proxy's dataOperation, dataId and param become the method, id and content arguments of
	 * fireDataUpdateEvent, unchanged.
	 */
	OctopusDataSyncProxyListener dataSyncProxyListener = new OctopusDataSyncProxyListener() {
		
		@Override
		public void onDataSync(String dataType, String dataOperation, String dataId, Object param) {
			fireDataUpdateEvent(dataType, dataOperation, dataId, param);
		}
	};

	private void loadDataFromLocalStorage() {
	}
	/**
	 * The null checks let this run before initialize without throwing, in which case it requests
	 * nothing. Otherwise it asks the gadget proxy and then the linkage proxy for their full lists.
	 */
	private void updateDataFromRemote() {
		if (null != _gadgetManagerProxy) {
			_gadgetManagerProxy.listGadgetInfo();
		}

		if (null != _linkageManagerProxy) {
			_linkageManagerProxy.listLinkage();
		}
	}
}
