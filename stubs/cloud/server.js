// Stands in for the app's cloud server (the one behind service.octohub.example:443): HTTPS REST
// and the WebSocket /client/comet on one port. A plain stand-in for a server that commands hubs:
// all state is in memory, per user key, and every answer is built from what earlier calls stored.
// Protocol: shared/notes/comm.md part E, checked against communication/message + commproxy.
// Start: node stubs/cloud/server.js   (env PORT, default 443; HOST, default 127.0.0.1;
//        QUIET=1 mutes the log; DISCOVERY_DELAY_MS default 300; FIRMWARE_STEP_MS default 300)
'use strict';
const fs = require('fs');
const path = require('path');
const https = require('https');
const crypto = require('crypto');
const { WebSocketServer } = require('ws');

const DIR = __dirname;
const PORT = Number(process.env.PORT || 443);
const HOST = process.env.HOST || '127.0.0.1';
const DISCOVERY_DELAY_MS = Number(process.env.DISCOVERY_DELAY_MS || 300);
const FIRMWARE_STEP_MS = Number(process.env.FIRMWARE_STEP_MS || 300);
const PUBLIC_HOST = 'service.octohub.example'; // the name the app reaches this server by
const VERSION = 'v1.0.1';
const log = process.env.QUIET ? () => {} : (...a) => console.log(new Date().toISOString(), ...a);

const TYPES = JSON.parse(fs.readFileSync(path.join(DIR, 'gadget_types.json'), 'utf8')).types;
const typeById = new Map(TYPES.map((t) => [t.gadget_type_id, t]));
const publicType = (t) => { const { stub, ...rest } = t; return rest; };

// ---------------------------------------------------------------- state
const users = new Map();        // user_key -> user
const usersByLogin = new Map(); // lenovo_id -> user
const usersByName = new Map();  // user_name -> user
const hubOwner = new Map();     // normalized hub MAC -> user
let lastId = 1000;
const newId = () => String(++lastId);
let lastSeq = 0;
const seq = () => ++lastSeq;

function newUser(login, name) {
  const u = {
    user_key: crypto.randomBytes(16).toString('hex'), user_id: newId(), user_name: name || '',
    login, push_msg_flag: true, user_info: '',
    homes: [], rooms: new Map(), hubs: new Map(), gadgets: new Map(), rules: new Map(),
    timers: new Map(), events: [], attrLog: new Map(), firmware: new Map(), sockets: new Set(),
    discoveries: new Set(), // pending discovery timers; cancel_discovery clears them
  };
  u.homes.push({ home_id: newId(), home_name: 'My home', user_id: u.user_id });
  users.set(u.user_key, u);
  usersByLogin.set(login, u);
  if (u.user_name) usersByName.set(u.user_name, u);
  return u;
}

// yyyyMMddHHmmss in local time, the format the app's history screens parse and compare
function stamp(d = new Date()) {
  const p = (n) => String(n).padStart(2, '0');
  return `${d.getFullYear()}${p(d.getMonth() + 1)}${p(d.getDate())}${p(d.getHours())}${p(d.getMinutes())}${p(d.getSeconds())}`;
}
// accepts yyyyMMddHHmmss, yyyyMMdd, epoch s/ms or anything Date.parse takes; returns a stamp or ''
function toStamp(s) {
  s = s == null ? '' : String(s).trim();
  if (!s) return '';
  if (/^\d{14}$/.test(s)) return s;
  if (/^\d{8}$/.test(s)) return s + '000000';
  if (/^\d{13}$/.test(s)) return stamp(new Date(Number(s)));
  if (/^\d{10}$/.test(s)) return stamp(new Date(Number(s) * 1000));
  const t = Date.parse(s);
  return Number.isNaN(t) ? '' : stamp(new Date(t));
}
const str = (x, d = '') => (x == null ? d : String(x));
const normMac = (m) => str(m).toUpperCase().replace(/[^0-9A-F]/g, '');

// ---------------------------------------------------------------- pushes
function sendWs(ws, obj) {
  if (ws.readyState === 1) ws.send(JSON.stringify(obj));
}
function push(user, obj) {
  log('push', user.user_id, obj.msg_type);
  for (const ws of user.sockets) sendWs(ws, obj);
}
function sync(user, data_type, method, id, content) {
  push(user, {
    msg_type: 'sync_data', version: VERSION, sequence_id: seq(),
    request: JSON.stringify({ data_type, method, id: str(id), content: content ? JSON.stringify(content) : '' }),
  });
}
function notice(user, data_type, method, id, alert) {
  push(user, {
    msg_type: 'push_notice_message', version: VERSION, sequence_id: seq(),
    request: JSON.stringify({ data_type, method, id: str(id), alert: str(alert) }),
  });
}

// ---------------------------------------------------------------- gadgets, events, rules
function event(user, source_type, source, source_type_id, event_type, params) {
  user.events.push({
    source_type, source_id: source.id, source_name: str(source.name), source_type_id: str(source_type_id),
    event_type, time: stamp(), seq: seq(), event_params: params || [],
  });
}
function attrDefault(type, a) {
  const d = type.stub && type.stub.defaults;
  if (d && d[a.attribute_id] != null) return String(d[a.attribute_id]);
  const vals = (a.attribute_value && a.attribute_value.values) || [];
  return vals.length ? String(vals[0].value) : '';
}
function makeGadget(user, hub, type) {
  const id = newId();
  const g = {
    time_created: Date.now(), client_data: '', push_msg_flag: !!type.push_msg_flag, gadget_id: id,
    gadget_type_id: type.gadget_type_id, hub_id: hub.hub_id, info: '',
    private_data: type.stub && type.stub.private_data === 'uid'
      ? crypto.randomBytes(10).toString('hex').toUpperCase() : '',
    room_id: '', gadget_name: '', user_id: user.user_id,
    attributes: type.description.attributes.map((a) => ({
      attribute_id: a.attribute_id, attribute_value: [{ value: attrDefault(type, a) }],
    })),
    blklist: false, gadget_vendor: str(type.vendor), gadget_mac: crypto.randomBytes(6).toString('hex').toUpperCase(),
    gadget_info: '',
  };
  user.gadgets.set(id, g);
  user.attrLog.set(id, []);
  if (type.stub && type.stub.firmware) user.firmware.set(id, type.stub.firmware.version);
  return g;
}
function removeGadget(user, g) {
  user.gadgets.delete(g.gadget_id);
  for (const [tid, t] of user.timers) if (t.gadget_id === g.gadget_id) user.timers.delete(tid);
}
const attrValue = (g, attrId) => {
  const a = g.attributes.find((x) => x.attribute_id === attrId);
  return a && a.attribute_value.length ? a.attribute_value[0].value : undefined;
};
const gadgetName = (g) => g.gadget_name || (typeById.get(g.gadget_type_id) || {}).name || g.gadget_id;

// execute_gadget_action (from a client, a rule or a stored begin_action)
function execute(user, request, depth = 0) {
  const g = request && user.gadgets.get(str(request.gadget_id));
  if (!g) { log('execute: unknown gadget', request && request.gadget_id); return false; }
  const action = request.action || {};
  const type = typeById.get(g.gadget_type_id);
  const map = (type && type.stub && type.stub.action_attribute) || {};
  const attrId = map[action.action_id] || str(action.action_id);
  if (!attrId) return false;
  const values = (Array.isArray(action.param) ? action.param : action.param == null ? [] : [action.param]).map((v) => str(v));
  setAttribute(user, g, attrId, values, depth);
  return true;
}
function setAttribute(user, g, attrId, values, depth) {
  const attribute_value = values.map((value) => ({ value }));
  const a = g.attributes.find((x) => x.attribute_id === attrId);
  if (a) a.attribute_value = attribute_value; else g.attributes.push({ attribute_id: attrId, attribute_value });
  const first = values.length ? values[0] : '';
  user.attrLog.get(g.gadget_id).push({ attribute_id: attrId, value: first, time: stamp() });
  event(user, 'gadget', { id: g.gadget_id, name: g.gadget_name }, g.gadget_type_id, '0x04', [{ key: attrId, value: first }]);
  push(user, {
    msg_type: 'update_gadget_attr', sequence_id: seq(), version: VERSION,
    request: {
      gadget_id: g.gadget_id, gadget_type_id: g.gadget_type_id, gadget_name: g.gadget_name,
      attributes: [{ attribute_id: attrId, attribute_value }],
    },
  });
  if (user.push_msg_flag && g.push_msg_flag) {
    const type = typeById.get(g.gadget_type_id);
    const desc = type && type.description.attributes.find((x) => x.attribute_id === attrId);
    const opt = desc && desc.attribute_value.values.find((o) => o.value === first);
    const text = opt ? opt.value_description : `${desc ? desc.attribute_view_title : attrId}=${first}`;
    // the app splits the alert at the space into two lines: "<gadget> <state>"
    notice(user, 'gadget', 'modify', g.gadget_id, `${gadgetName(g).replace(/ /g, '_')} ${text.replace(/ /g, '_')}`);
  }
  runRules(user, g.gadget_id, attrId, depth);
}
function holds(user, c) {
  const g = user.gadgets.get(str(c.gadget_id));
  if (!g) return false;
  const cur = attrValue(g, str(c.attribute_id));
  if (cur === undefined) return false;
  const want = (Array.isArray(c.value) ? c.value : [c.value]).map((v) => str(v));
  const num = (x) => (x !== '' && !Number.isNaN(Number(x)) ? Number(x) : null);
  const cmp = (w) => {
    const a = num(cur), b = num(w);
    return a !== null && b !== null ? a - b : cur < w ? -1 : cur > w ? 1 : 0;
  };
  switch (str(c.option, '=').trim()) {
    case '!=': case '<>': return want.every((w) => cmp(w) !== 0);
    case '>': return want.some((w) => cmp(w) > 0);
    case '>=': return want.some((w) => cmp(w) >= 0);
    case '<': return want.some((w) => cmp(w) < 0);
    case '<=': return want.some((w) => cmp(w) <= 0);
    default: return want.some((w) => cmp(w) === 0);
  }
}
function runRules(user, gadgetId, attrId, depth) {
  if (depth >= 4) return; // rule chains stop after 4 hops (rules that set what they watch)
  for (const r of [...user.rules.values()]) {
    const conds = r.conditions || [];
    if (!r.valid || !conds.length) continue;
    if (!conds.some((c) => str(c.gadget_id) === gadgetId && str(c.attribute_id) === attrId)) continue;
    if (!conds.every((c) => holds(user, c))) continue;
    log('rule triggered', r.rule_id, r.rule_name);
    const first = user.gadgets.get(str(conds[0].gadget_id));
    event(user, 'rule', { id: r.rule_id, name: r.rule_name }, first ? first.gadget_type_id : '', '0x02', []);
    if (user.push_msg_flag && r.push_msg_flag) notice(user, 'rule', 'trigger', r.rule_id, r.rule_name);
    for (const a of r.actions || []) execute(user, a && a.request, depth + 1);
  }
}

// ---------------------------------------------------------------- REST
class HttpError extends Error {
  constructor(status, body) { super(body.error_desc); this.status = status; this.body = body; }
}
const fail = (status, error_desc, error_code = status) => { throw new HttpError(status, { error_code, error_desc }); };
const own = (map, id, what) => map.get(id) || fail(404, `unknown ${what} ${id}`);

function eventsOf(user, type) {
  return user.events.filter((e) => e.source_type === type);
}
function sourceName(user, e) {
  const cur = e.source_type === 'rule' ? user.rules.get(e.source_id) : user.gadgets.get(e.source_id);
  return str(cur ? (e.source_type === 'rule' ? cur.rule_name : cur.gadget_name) : e.source_name);
}
const newest = (a, b) => (b.time === a.time ? b.seq - a.seq : b.time < a.time ? -1 : 1);

const routes = [];
const route = (method, pattern, handler, open = false) =>
  routes.push({ method, re: new RegExp('^' + pattern.replace(/:(\w+)/g, '([^/]+)') + '$'), handler, open });

// user
route('POST', 'fetch/user_key', (_, b) => {
  const login = str(b.lenovo_id);
  if (!login) fail(400, 'lenovo_id (sign-in token) missing');
  // a user name (the email page's email, the sign-in service's account) names one account, which
  // signs in only with the token it was made with (the email page's password)
  const name = str(b.user_name);
  const known = name ? usersByName.get(name) : usersByLogin.get(login);
  if (known && known.login !== login) fail(401, 'incorrect user name or password');
  const u = known || newUser(login, name);
  return { user_key: u.user_key, user_id: u.user_id, push_msg_flag: u.push_msg_flag };
}, true);
route('POST', 'user/:key', (_, b, [key]) => {
  const u = users.get(decodeURIComponent(key)) || fail(404, 'unknown user key');
  if (b.push_msg_flag !== undefined) u.push_msg_flag = !!b.push_msg_flag;
  if (b.user_info !== undefined) u.user_info = str(b.user_info);
  const info = { user_id: u.user_id, push_msg_flag: u.push_msg_flag };
  sync(u, 'user', 'modify', u.user_id, info);
  return { ...info, user_info: u.user_info };
}, true);

// hubs
route('POST', 'binding/hub', (u, b) => {
  const mac = normMac(b.hub_mac);
  if (!mac) fail(400, 'hub_mac missing', 1002);
  const owner = hubOwner.get(mac);
  if (owner && owner !== u) fail(409, 'hub already bound to another user', 1001);
  if (owner === u) return [...u.hubs.values()].find((h) => h.hub_mac === mac);
  const h = {
    activated: true, hub_id: newId(), firmware_version: '1.0.0', user_id: u.user_id, model: 'stand-in hub',
    name: str(b.hub_name, 'Hub'), hub_vendor: str(b.hub_vendor), hub_mac: mac, hub_flag: '1',
  };
  u.hubs.set(h.hub_id, h);
  hubOwner.set(mac, u);
  return h;
});
route('DELETE', 'binding/hub/:id', (u, _, [id]) => {
  const h = own(u.hubs, id, 'hub');
  u.hubs.delete(id);
  hubOwner.delete(h.hub_mac);
  for (const g of [...u.gadgets.values()]) if (g.hub_id === id) removeGadget(u, g);
  return { hub_id: id };
});
route('GET', 'hub/:id', (u, _, [id]) => own(u.hubs, id, 'hub'));
// The hub's own reports (the app never calls this; the hub is simulated, a test plays it): its
// services {main_service, zigbee} and its gadgets' reachability [{gadget_id, status}], stored and
// relayed to the user's clients as update_hub_status and gadget_status.
route('POST', 'stub/hub/:id/report', (u, b, [id]) => {
  const h = own(u.hubs, id, 'hub');
  if (b.main_service !== undefined) {
    h.main_service = str(b.main_service);
    push(u, { msg_type: 'update_hub_status', sequence_id: seq(), version: VERSION, request: {
      hub_id: id, main_service: h.main_service, ble: 0, upnp: 0, zigbee: Number(b.zigbee) || 0, zwave: 0 } });
  }
  if (Array.isArray(b.gadgets)) {
    const gadgets = b.gadgets.map((x) => ({ gadget_id: str(x.gadget_id), status: !!x.status }))
      .filter((x) => u.gadgets.has(x.gadget_id) && u.gadgets.get(x.gadget_id).hub_id === id);
    for (const x of gadgets) u.gadgets.get(x.gadget_id).online = x.status;
    push(u, { msg_type: 'gadget_status', sequence_id: seq(), version: VERSION, request: { gadgets } });
  }
  return h;
});
route('GET', 'hubs', (u) => ({ hubs: [...u.hubs.keys()] }));
route('GET', 'hubs/mac/:mac', (u, _, [mac]) => {
  const owner = hubOwner.get(normMac(decodeURIComponent(mac)));
  return { code: !owner ? 0 : owner === u ? 1 : 1001 };
});

// gadgets
route('GET', 'gadgets', (u) => ({ gadgets: [...u.gadgets.values()] }));
route('GET', 'gadget_list', (u) => ({
  hubs: [...u.hubs.values()].map((h) => ({
    hub_id: h.hub_id, status: true,
    gadgets: [...u.gadgets.values()].filter((g) => g.hub_id === h.hub_id).map((g) => ({ gadget_id: g.gadget_id, status: g.online !== false })),
  })),
}));
route('PUT', 'gadget/:id', (u, b, [id]) => {
  const g = own(u.gadgets, id, 'gadget');
  for (const k of ['room_id', 'gadget_info', 'gadget_name', 'client_data']) if (b[k] !== undefined && b[k] !== null) g[k] = str(b[k]);
  if (b.push_msg_flag !== undefined) g.push_msg_flag = !!b.push_msg_flag;
  sync(u, 'gadget', 'modify', id, g);
  return g;
});
route('POST', 'blklist', (u, b) => {
  const g = own(u.gadgets, str(b.gadget_id), 'gadget');
  removeGadget(u, g);
  sync(u, 'gadget', 'remove', g.gadget_id, null);
  return 204;
});
route('POST', 'gadget/reset', (u, b) => {
  const g = own(u.gadgets, str(b.gadget_id), 'gadget');
  removeGadget(u, g);
  push(u, { msg_type: 'report_gadget_reset', sequence_id: seq(), version: VERSION, request: { gadget_id: g.gadget_id } });
  return 204;
});
route('POST', 'gadget/log', (u, b) => {
  const g = own(u.gadgets, str(b.gadget_id), 'gadget');
  const from = toStamp(b.start_date), to = toStamp(b.end_date);
  const entries = u.attrLog.get(g.gadget_id).filter((e) => (!from || e.time >= from) && (!to || e.time <= to));
  const ids = Array.isArray(b.attribute_ids) && b.attribute_ids.length
    ? b.attribute_ids.map((x) => str(x)) : [...new Set(entries.map((e) => e.attribute_id))];
  return {
    gadget_id: g.gadget_id,
    attributes: ids.map((id) => ({
      attributed_id: id,
      value_list: entries.filter((e) => e.attribute_id === id).map((e) => ({ time: e.time, value: e.value })),
    })),
  };
});
route('POST', 'gadget/firmware', (u, b) => {
  const g = own(u.gadgets, str(b.gadget_id), 'gadget');
  const fw = (typeById.get(g.gadget_type_id) || {}).stub?.firmware;
  const cur = u.firmware.get(g.gadget_id) || (fw ? fw.version : '1.0.0');
  return {
    error_code: '0', error_desc: '', gadget_id: g.gadget_id,
    firmware_url: fw ? `https://${PUBLIC_HOST}${fw.url_path}` : '', firmware_new_version: fw ? fw.new_version : cur,
    firmware_md5: fw ? str(fw.md5) : '', firmware_version: cur, firmware_update_status: '0',
  };
});

// gadget types (stand-in data file)
route('GET', 'gadget_type', () => ({ gadget_type_list: TYPES.map(publicType) }));
route('GET', 'gadget_type/:id', (_, __, [id]) => publicType(typeById.get(decodeURIComponent(id)) || fail(404, `unknown gadget type ${id}`)));

// rules (linkages)
function ruleFrom(b, id) {
  return {
    rule_id: id, rule_name: str(b.rule_name), valid: !!b.valid,
    conditions: Array.isArray(b.conditions) ? b.conditions : [],
    actions: Array.isArray(b.actions) ? b.actions : [], push_msg_flag: !!b.push_msg_flag,
  };
}
route('GET', 'rules', (u) => ({ rules: [...u.rules.values()] }));
route('POST', 'rules', (u, b) => {
  const r = ruleFrom(b, newId());
  u.rules.set(r.rule_id, r);
  sync(u, 'rule', 'add', r.rule_id, r);
  return r;
});
route('PUT', 'rules/:id', (u, b, [id]) => {
  own(u.rules, id, 'rule');
  const r = ruleFrom(b, id);
  u.rules.set(id, r);
  sync(u, 'rule', 'modify', id, r);
  return r;
});
route('DELETE', 'rules/:id', (u, _, [id]) => {
  own(u.rules, id, 'rule');
  u.rules.delete(id);
  sync(u, 'rule', 'remove', id, null);
  return { rule_id: id };
});

// history
route('POST', 'events/logs', (u, b) => {
  const type = str(b.event_source_type, 'gadget');
  const latest = new Map();
  for (const e of eventsOf(u, type)) {
    const l = latest.get(e.source_id);
    if (!l || newest(l, e) > 0) latest.set(e.source_id, e);
  }
  return {
    event_source_type: type,
    event_summaries: [...latest.values()].sort(newest).map((e) => ({
      source_id: e.source_id, source_name: sourceName(u, e), source_type_id: e.source_type_id,
      event_type: e.event_type, time: e.time, event_params: e.event_params,
    })),
  };
});
route('POST', 'event/logs', (u, b) => {
  const type = str(b.event_source_type, 'gadget'), src = str(b.source_id);
  let hi = toStamp(b.start_time), lo = toStamp(b.end_time); // the app sends the newer bound as start_time
  if (hi && lo && hi < lo) [hi, lo] = [lo, hi];
  const keys = Array.isArray(b.attributed_id) && b.attributed_id.length ? b.attributed_id.map((x) => str(x).toLowerCase()) : null;
  let list = eventsOf(u, type).filter((e) => (!src || e.source_id === src) && (!hi || e.time <= hi) && (!lo || e.time >= lo)
    && (!keys || e.event_params.some((p) => keys.includes(str(p.key).toLowerCase()))));
  list = list.sort(newest);
  const num = parseInt(b.num, 10);
  if (num > 0) list = list.slice(0, num);
  const any = list[0] || eventsOf(u, type).find((e) => e.source_id === src);
  return {
    source_id: src, source_name: any ? sourceName(u, any) : '',
    events: list.map((e) => ({ event_params: e.event_params, source_type_id: e.source_type_id, event_type: e.event_type, time: e.time })),
    last_time: list.length ? list[list.length - 1].time : '',
  };
});

// homes and rooms
route('POST', 'home/list', (u) => ({ homes: u.homes }));
route('POST', 'home/:id', (u, b, [id]) => {
  const h = u.homes.find((x) => x.home_id === id) || fail(404, `unknown home ${id}`);
  if (b.home_name !== undefined && b.home_name !== null) h.home_name = str(b.home_name);
  sync(u, 'home', 'modify', id, h);
  return h;
});
route('POST', 'room/list', (u) => ({ rooms: [...u.rooms.values()] }));
route('POST', 'room', (u, b) => {
  if (b.home_id && !u.homes.some((h) => h.home_id === str(b.home_id))) fail(404, `unknown home ${b.home_id}`);
  const r = { room_id: newId(), room_name: str(b.room_name) };
  u.rooms.set(r.room_id, r);
  sync(u, 'room', 'add', r.room_id, r);
  return r;
});
route('DELETE', 'room/:id', (u, _, [id]) => {
  const r = own(u.rooms, id, 'room');
  u.rooms.delete(id);
  for (const g of u.gadgets.values()) if (g.room_id === id) g.room_id = '';
  sync(u, 'room', 'remove', id, null);
  return r;
});

// timers (clocks): stored and listed; the stand-in does not fire them
function clockFrom(b, id, old = {}) {
  const pick = (k, d) => (b[k] !== undefined && b[k] !== null ? b[k] : old[k] !== undefined ? old[k] : d);
  return {
    time_id: id, gadget_id: str(pick('gadget_id', '')), name: str(pick('name', '')),
    week: (Array.isArray(pick('week', [])) ? pick('week', []) : []).map((n) => Number(n) || 0),
    status: str(pick('status', '')), begin_time: str(pick('begin_time', '')), begin_action: pick('begin_action', null),
  };
}
route('POST', 'time', (u, b) => {
  if (b.gadget_id) own(u.gadgets, str(b.gadget_id), 'gadget');
  const t = clockFrom(b, newId());
  u.timers.set(t.time_id, t);
  sync(u, 'timer', 'add', t.time_id, t);
  return { time_id: t.time_id };
});
route('POST', 'time/status/:id', (u, b, [id]) => {
  const t = own(u.timers, id, 'timer');
  t.status = str(b.status);
  sync(u, 'timer', 'modify', id, t);
  return { time_id: id };
});
route('POST', 'time/:id', (u, b, [id]) => {
  const t = clockFrom(b, id, own(u.timers, id, 'timer'));
  u.timers.set(id, t);
  sync(u, 'timer', 'modify', id, t);
  return { time_id: id };
});
route('DELETE', 'time/:id', (u, _, [id]) => {
  own(u.timers, id, 'timer');
  u.timers.delete(id);
  sync(u, 'timer', 'remove', id, null);
  return { time_id: id };
});
route('POST', 'times/:gid', (u, _, [gid]) => ({ times: [...u.timers.values()].filter((t) => t.gadget_id === gid) }));

// gadget UI packages: the folder stubs/cloud/packages/<name>/ is served as <name>.zip, holding that
// folder at its top (stored entries, built on each request)
function crc32(buf) {
  let crc = ~0;
  for (const b of buf) {
    crc ^= b;
    for (let k = 0; k < 8; k++) crc = crc & 1 ? (crc >>> 1) ^ 0xedb88320 : crc >>> 1;
  }
  return ~crc >>> 0;
}
function zipFolder(dir, top) {
  const files = [];
  const walk = (d, rel) => {
    for (const n of fs.readdirSync(d).sort()) {
      const p = path.join(d, n);
      if (fs.statSync(p).isDirectory()) walk(p, `${rel}/${n}`); else files.push([`${rel}/${n}`, fs.readFileSync(p)]);
    }
  };
  walk(dir, top);
  const parts = [], central = [];
  let offset = 0;
  for (const [name, data] of files) {
    const n = Buffer.from(name), crc = crc32(data);
    const local = Buffer.alloc(30);
    local.writeUInt32LE(0x04034b50, 0); local.writeUInt16LE(20, 4); local.writeUInt16LE(0x21, 12);
    local.writeUInt32LE(crc, 14); local.writeUInt32LE(data.length, 18); local.writeUInt32LE(data.length, 22);
    local.writeUInt16LE(n.length, 26);
    const entry = Buffer.alloc(46);
    entry.writeUInt32LE(0x02014b50, 0); entry.writeUInt16LE(20, 4); entry.writeUInt16LE(20, 6); entry.writeUInt16LE(0x21, 14);
    entry.writeUInt32LE(crc, 16); entry.writeUInt32LE(data.length, 20); entry.writeUInt32LE(data.length, 24);
    entry.writeUInt16LE(n.length, 28); entry.writeUInt32LE(offset, 42);
    parts.push(local, n, data);
    central.push(entry, n);
    offset += 30 + n.length + data.length;
  }
  const size = central.reduce((a, b) => a + b.length, 0);
  const end = Buffer.alloc(22);
  end.writeUInt32LE(0x06054b50, 0); end.writeUInt16LE(files.length, 8); end.writeUInt16LE(files.length, 10);
  end.writeUInt32LE(size, 12); end.writeUInt32LE(offset, 16);
  return Buffer.concat([...parts, ...central, end]);
}
route('GET', 'download/client/package/:file', (_, __, [file], res) => {
  const name = decodeURIComponent(file).replace(/\.zip$/, '');
  const dir = path.join(DIR, 'packages', name);
  if (!/^[\w.-]+$/.test(name) || !fs.existsSync(dir)) fail(404, `no package ${name}.zip`);
  const data = zipFolder(dir, name);
  res.writeHead(200, { 'Content-Type': 'application/zip', 'Content-Length': data.length });
  res.end(data);
  return null;
}, true);

function handle(req, res) {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const url = new URL(req.url, 'https://x');
    const p = url.pathname.replace(/\/{2,}/g, '/').replace(/^\/|\/$/g, '');
    const raw = Buffer.concat(chunks).toString('utf8');
    let status = 200, out;
    try {
      const r = routes.find((x) => x.method === req.method && x.re.test(p)) || fail(404, `no route ${req.method} /${p}`);
      let body = {};
      if (raw.trim()) {
        try { body = JSON.parse(raw); } catch { fail(400, 'body is not JSON'); }
        if (!body || typeof body !== 'object') body = {};
      }
      const user = users.get(str(req.headers['x-lenovows-userkey']));
      if (!r.open && !user) fail(401, 'unknown user key');
      out = r.handler(user, body, p.match(r.re).slice(1), res);
      if (out === null) { log(req.method, '/' + p, 200); return; } // handler answered itself
      if (out === 204) { status = 204; out = undefined; }
    } catch (e) {
      if (!(e instanceof HttpError)) { console.error(e); e = new HttpError(500, { error_code: 500, error_desc: String(e.message) }); }
      status = e.status; out = e.body;
    }
    log(req.method, '/' + p, status);
    if (out === undefined) { res.writeHead(status); res.end(); return; }
    const text = JSON.stringify(out);
    res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
    res.end(text);
  });
}

// ---------------------------------------------------------------- WebSocket /client/comet
function onMessage(user, ws, text) {
  let m;
  try { m = JSON.parse(text); } catch { return; }
  if (!m || typeof m.msg_type !== 'string') return;
  log('ws <-', user.user_id, m.msg_type);
  switch (m.msg_type) {
    case 'keepalive':
      return sendWs(ws, { msg_type: 'keepalive_ack', client_commit_id: '', epoch: String(Date.now()) });
    case 'ping': {
      // with a hub online (one that has not reported its main service down): the cloud's quick
      // answer (T2, T3), then the hub's leg (T5 sent to the hub, T6/T7 the hub's receive and send,
      // T8 back at the cloud, T9 answered); with none online, one answer with T2 and T9
      const reply = { ...m, msg_type: 'ping', hub_id: str(m.hub_id), user_id: str(m.user_id) };
      for (let i = 1; i <= 9; i++) reply['T' + i] = str(m['T' + i]);
      reply.T2 = String(Date.now());
      const hub = [...user.hubs.values()].find((h) => h.main_service !== '0');
      if (!hub) {
        reply.T9 = String(Date.now());
        return sendWs(ws, reply);
      }
      reply.T3 = String(Date.now());
      sendWs(ws, reply);
      const leg = { ...reply, hub_id: hub.hub_id, T5: String(Date.now()) };
      return setImmediate(() => { // the simulated hub takes the ping and hands it back
        leg.T6 = String(Date.now());
        leg.T7 = String(Date.now());
        setImmediate(() => {
          leg.T8 = String(Date.now());
          leg.T9 = String(Date.now());
          sendWs(ws, leg);
        });
      });
    }
    case 'execute_gadget_action':
      return execute(user, m.request);
    case 'execute_discovery': {
      const tid = str(m.request && m.request.gadget_type_id);
      const type = !tid || tid.toLowerCase() === '0xffffffff' ? TYPES.find((t) => t.stub && t.stub.switchable) : typeById.get(tid);
      // a cloud gadget needs no hub: the request's token and clientid name the user it joins
      const cloud = type && type.stub && type.stub.cloud;
      // a Wi-Fi gadget (the camera) reaches the cloud by itself: the hub, if any, is not needed
      const wifi = type && type.stub && type.stub.wifi;
      const hub = cloud ? { hub_id: '' } : [...user.hubs.values()][0] || (wifi ? { hub_id: '' } : undefined);
      const error = cloud && (str(m.request.token) !== user.user_key || str(m.request.clientid) !== user.user_id)
        ? 'token and clientid do not name this user' : !hub ? 'no hub bound' : !type ? `unknown gadget type ${tid}` : '';
      sendWs(ws, { msg_type: 'execute_discovery_ack', version: VERSION, sequence_id: Number(m.sequence_id) || 0,
        error_code: error ? 1 : 0, error_desc: error });
      if (error) { log('discovery:', error); return; }
      const timer = setTimeout(() => {
        user.discoveries.delete(timer);
        if (hub.hub_id && !user.hubs.has(hub.hub_id)) return;
        const g = makeGadget(user, hub, type);
        event(user, 'gadget', { id: g.gadget_id, name: '' }, g.gadget_type_id, '0x01', []);
        push(user, { msg_type: 'create_gadget', sequence_id: seq(), version: VERSION, gadget_id: g.gadget_id });
      }, DISCOVERY_DELAY_MS);
      return user.discoveries.add(timer);
    }
    case 'cancel_discovery':
      for (const timer of user.discoveries) clearTimeout(timer);
      return user.discoveries.clear();
    case 'upgrade_gadget_firmware': {
      const g = user.gadgets.get(str(m.gadget_id));
      const seqId = Number(m.sequence_id) || 0;
      const from = g ? user.firmware.get(g.gadget_id) || str(m.firmware_version) : str(m.firmware_version);
      const to = str(m.firmware_new_version, from);
      const reply = (status, version) => push(user, { msg_type: 'reply_upgrade_gadget_firmware', version: VERSION,
        gadget_id: str(m.gadget_id), sequence_id: seqId, firmware_version: version, firmware_update_status: status });
      if (!g) return reply('4', from);
      ['1', '2', '3'].forEach((s, i) => setTimeout(() => {
        if (s === '3') user.firmware.set(g.gadget_id, to);
        reply(s, s === '3' ? to : from);
      }, FIRMWARE_STEP_MS * (i + 1)));
      return;
    }
    default:
      return; // the rest: nothing to do
  }
}

const tlsOptions = { key: fs.readFileSync(path.join(DIR, 'key.pem')), cert: fs.readFileSync(path.join(DIR, 'cert.pem')) };
const server = https.createServer(tlsOptions, handle);
const wss = new WebSocketServer({ noServer: true });
server.on('upgrade', (req, socket, head) => {
  const url = new URL(req.url, 'https://x');
  const user = users.get(str(req.headers['x-lenovows-userkey']));
  const refuse = (code, text) => {
    log('ws refused', code, req.url);
    socket.end(`HTTP/1.1 ${code} ${text}\r\nConnection: close\r\nContent-Length: 0\r\n\r\n`);
  };
  if (url.pathname !== '/client/comet') return refuse(404, 'Not Found');
  if (!user) return refuse(401, 'Unauthorized');
  wss.handleUpgrade(req, socket, head, (ws) => {
    log('ws open', user.user_id, 'mac=' + url.searchParams.get('mac'), 'user_id=' + url.searchParams.get('user_id'),
      'locale=' + url.searchParams.get('locale'));
    user.sockets.add(ws);
    ws.on('message', (data) => { try { onMessage(user, ws, data.toString('utf8')); } catch (e) { console.error(e); } });
    ws.on('close', () => { user.sockets.delete(ws); log('ws closed', user.user_id); });
    ws.on('error', () => user.sockets.delete(ws));
  });
});
server.on('tlsClientError', () => {});
server.listen(PORT, HOST, () => log(`cloud stand-in listening on https://${HOST}:${PORT} (wss /client/comet)`));
for (const s of ['SIGINT', 'SIGTERM']) process.on(s, () => process.exit(0));
