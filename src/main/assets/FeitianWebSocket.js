// Run by app.websocket.WebViewSocket through String.format: the one format argument is the
// target url, already escaped for a JavaScript string. Reports through the
// feitianWebSocketMessageHandler interface: "success" once the socket opens, "error" if it fails.
(function () {
    var handler = window.feitianWebSocketMessageHandler;
    try {
        var socket = new WebSocket("%s");
        socket.onopen = function () {
            handler.processResult("success");
        };
        socket.onerror = function () {
            handler.processResult("error");
        };
    } catch (e) {
        handler.processResult("error");
    }
})();
