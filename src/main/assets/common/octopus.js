// The one script of the gadget control pages (<type>_112/index.html, <type>_112/setting/setting.html
// and common/settingplace, common/timing, common/timingadd). The app sends its data through
// Octopus.web.fireEvent(device, attribute, value) and the pages call the objects it registers:
// nativeHomePageProxy, nativeGadgetControlProxy and nativeActivityManager.
var Octopus = {
  gadget: '', name: '', room: '', roomName: '', owner: '', attrs: {}, logs: {}, rooms: [], timings: [],

  web: {
    fireEvent: function (device, attribute, value) {
      var o = Octopus;
      if (device !== '1') o.gadget = device;
      if (attribute === 'octopusName') o.name = value;
      else if (attribute === 'octopusLocation') o.room = value;
      else if (attribute === 'octopusLocationName') o.roomName = value;
      else if (attribute === 'octopusOwner') o.owner = value;
      else if (attribute === 'octopusRooms') o.rooms = value ? JSON.parse(value).rooms || [] : [];
      else if (attribute === 'addRoom') o.rooms.push(JSON.parse(value));
      else if (attribute === 'octopusTimings') o.timings = JSON.parse(value).times || [];
      else if (attribute === 'addTiming' && o.pageName === 'timingadd') o.back();
      else if (attribute === 'addTiming' || attribute === 'modifyTiming' || attribute === 'deleteTiming') o.call('getClocks', o.gadget);
      else if (attribute === 'language') o.zh = value === 'true';
      else if (value.charAt(0) === '[') o.logs[attribute] = value;
      else if (device === '1') o.attrs[attribute] = value;
      o.show();
    }
  },

  call: function (method) {
    var proxy = window.nativeGadgetControlProxy;
    return proxy[method].apply(proxy, Array.prototype.slice.call(arguments, 1));
  },
  back: function () { window.nativeActivityManager.goBack(); },
  $: function (id) { return document.getElementById(id); },
  text: function (id, value) { var e = Octopus.$(id); if (e) e.textContent = value; },
  val: function (id) { return Octopus.$(id).value; },
  button: function (label, onclick) {
    var b = document.createElement('button');
    b.textContent = label;
    b.onclick = onclick;
    return b;
  },
  row: function (list, text, buttons) {
    var li = document.createElement('li');
    li.appendChild(document.createTextNode(text + ' '));
    for (var i = 0; i < buttons.length; i++) li.appendChild(buttons[i]);
    list.appendChild(li);
  },
  // yyyyMMddHHmmss
  stamp: function (d) {
    var p = function (n) { return (n < 10 ? '0' : '') + n; };
    return d.getFullYear() + p(d.getMonth() + 1) + p(d.getDate()) + p(d.getHours()) + p(d.getMinutes()) + p(d.getSeconds());
  },

  // Called by each page's body onload with its name.
  page: function (name) {
    var o = Octopus;
    o.pageName = name;
    if (name === 'index' && !window.nativeGadgetControlProxy && window.nativeHomePageProxy) {
      // loaded hidden on the home page: ask it to open the control screen
      window.nativeHomePageProxy.intentActivity();
      return;
    }
    if (name === 'place') o.call('getRoomData');
    if (name === 'timing') o.call('getClocks', o.gadget);
    o.show();
  },

  show: function () {
    var o = Octopus, id, i;
    o.text('name', o.name);
    o.text('room', o.roomName);
    o.text('owner', o.owner);
    var attrs = o.$('attributes');
    if (attrs) {
      attrs.innerHTML = '';
      for (id in o.attrs) {
        o.row(attrs, id + ' = ' + o.attrs[id] + (o.logs[id] ? ' log ' + o.logs[id] : ''), [
          o.button('Off', o.action(id, '0')), o.button('On', o.action(id, '1'))]);
      }
    }
    var actions = o.$('action');
    if (actions && actions.options.length < Object.keys(o.attrs).length) {
      actions.options.length = 0;
      for (id in o.attrs) actions.appendChild(new Option(id, id));
    }
    var rooms = o.$('rooms');
    if (rooms) {
      rooms.innerHTML = '';
      for (i = 0; i < o.rooms.length; i++) {
        var r = o.rooms[i];
        o.row(rooms, r.room_name + (r.room_id === o.room ? ' (here)' : ''), [
          o.button('Move here', o.moveTo(r)), o.button('Delete', o.deleteRoom(r))]);
      }
    }
    var timings = o.$('timings');
    if (timings) {
      timings.innerHTML = '';
      for (i = 0; i < o.timings.length; i++) {
        var t = o.timings[i];
        o.row(timings, t.name + ' ' + t.begin_time + ' [' + t.week + '] ' + (t.status === '1' ? 'on' : 'off'), [
          o.button(t.status === '1' ? 'Switch off' : 'Switch on', o.toggle(t)),
          o.button('Set time', o.retime(t)), o.button('Delete', o.deleteTiming(t))]);
      }
    }
  },

  action: function (id, value) {
    return function () { Octopus.call('executeAction', Octopus.gadget, id, value); };
  },
  log: function () {
    var ids = [], now = new Date();
    for (var id in Octopus.attrs) ids.push(id);
    Octopus.call('getLogData', Octopus.gadget, ids, Octopus.stamp(new Date(now.getTime() - 86400000)), Octopus.stamp(now), '3600');
  },
  set: function (attribute, inputId) {
    Octopus.call('setAttribute', Octopus.gadget, attribute, Octopus.val(inputId));
  },
  deleteGadget: function () {
    Octopus.call('delGadget', Octopus.gadget);
    Octopus.back();
  },
  moveTo: function (r) {
    return function () {
      Octopus.call('setAttribute', Octopus.gadget, 'octopusLocation', r.room_id);
      Octopus.room = r.room_id;
      Octopus.roomName = r.room_name;
      Octopus.show();
    };
  },
  deleteRoom: function (r) {
    return function () {
      Octopus.call('delRoomData', r.room_id);
      Octopus.rooms.splice(Octopus.rooms.indexOf(r), 1);
      Octopus.show();
    };
  },
  addRoom: function () { Octopus.call('addRoomData', Octopus.val('newRoom'), ''); },

  toggle: function (t) {
    return function () {
      t.status = t.status === '1' ? '0' : '1';
      Octopus.call('opencloseClock', t.status, t.time_id);
      Octopus.show();
    };
  },
  retime: function (t) {
    return function () {
      var a = t.begin_action && t.begin_action.request ? t.begin_action.request.action : { action_id: '', param: [] };
      Octopus.call('modifyClock', a.action_id, a.param, Octopus.val('time'), t.week, Octopus.gadget, t.status, t.name, t.time_id);
    };
  },
  deleteTiming: function (t) {
    return function () { Octopus.call('delClock', t.time_id); };
  },
  addTiming: function () {
    var week = [], boxes = document.getElementsByName('week');
    for (var i = 0; i < boxes.length; i++) if (boxes[i].checked) week.push(parseInt(boxes[i].value, 10));
    Octopus.call('addClock', Octopus.val('action'), [Octopus.val('param')], Octopus.val('time'), week,
      Octopus.gadget, '1', Octopus.val('timingName'));
  }
};
