/* Injected by WebViewActivity into every page (at start and at finish, so it guards itself),
   through a javascript: URL, whose line breaks are dropped: so no line comments here.
   A page asks the app for something with TalkMedBridge.call(name, args); the app reads
   "name:callbackId:args" in WebViewInterFace.JsBridge, args being URI-encoded JSON so that a ':'
   inside them survives its split. The app tells the page it is shown or hidden with
   webviewActivate('activate' | 'deactivate'). */
(function () {
  if (window.TalkMedBridge) return;
  var lastId = 0;
  window.TalkMedBridge = {
    active: false,
    call: function (name, args) {
      var id = 'cb' + (++lastId);
      window.NativeBridge.JsBridge(name + ':' + id + ':' + encodeURIComponent(JSON.stringify(args || {})));
      return id;
    },
    joinMeeting: function (roomId) {
      return this.call('joinMeeting', { room_id: String(roomId) });
    }
  };
  window.webviewActivate = function (state) {
    window.TalkMedBridge.active = state === 'activate';
    var e = document.createEvent('Event');
    e.initEvent('webviewActivate', false, false);
    e.state = state;
    window.dispatchEvent(e);
  };
})();
