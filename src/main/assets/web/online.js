// The board page's online part, loaded after index.html's script (whose game, board and `functions` it
// uses): games on the game server (setInitialParams' gameServerUrl), the tournaments and the live streams
// (setLiveStreamOptions' url, else liveStreamUrl). Plain JSON over HTTP with fetch, polled where it waits;
// the player is known by the id token the app handed (the challenge's, else setIdToken's) and its player
// info. An online game is played as the game against the machine is, but for the opponent's moves: ours
// are sent, theirs are polled, and the end is reported both ways.
(function () {
    var POLL = 1000;
    var player = {}, online = null;
    var own = {}, tournaments = [];
    var live = {options: {}, games: [], opened: null, game: null, activate: false, timer: null, turn: 0};
    var panel = document.createElement('div');
    panel.id = 'online';
    document.body.insertBefore(panel, document.getElementById('status'));

    // The last arguments of a call the app made (index.html's exec keeps them all).
    function givenArg(name) {
        return given[name] && given[name][0];
    }

    function url(name) {
        var params = givenArg('setInitialParams') || {};
        var base = name === 'live' ? live.options.url || params.liveStreamUrl : params.gameServerUrl;
        return String(base || '').replace(/\/?$/, '/');
    }

    function get(address) {
        return fetch(address).then(function (reply) { return reply.json(); });
    }

    // For the game (online's object) that the request is about.
    function post(address, body, current) {
        body.token = current.chal.token || givenArg('setIdToken') || null;
        body.player = player;
        return fetch(address, {method: 'POST', body: JSON.stringify(body)}).then(function (reply) { return reply.json(); });
    }

    function esc(text) {
        return String(text).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; });
    }

    function uciMove(uci) {
        return {from: uci.substr(0, 2), to: uci.substr(2, 2), promotion: uci.charAt(4) || undefined};
    }

    // ---- An online game: the challenge is sought until the server pairs it, then played.

    function seek(chal) {
        stopOnline();
        online = {chal: chal, gameId: null, sent: 0, timer: null};
        setMode('online');
        ask(online);
    }

    function ask(asking) {
        post(url('game') + 'game/seek', {chal: asking.chal}, asking).then(function (reply) {
            if (online !== asking) return;
            if (reply.status === 200) begin(asking, reply.game, reply.color);
            else asking.timer = setTimeout(function () { ask(asking); }, POLL);
        }).catch(function () {
            if (online === asking) asking.timer = setTimeout(function () { ask(asking); }, POLL);
        });
    }

    function begin(current, g, color) {
        current.gameId = g.id;
        current.sent = g.moves.length;
        clearInterval(clockTimer);
        play = {side: color, names: {w: g.white, b: g.black}, timed: g.time > 0, increment: g.increment || 0,
            clock: {w: g.time, b: g.time}, over: false, tick: Date.now(), theirTurn: sendMove,
            ended: function (result, reason) { report(current, result, reason); }};
        flipped = color === 'b';
        tags = {Event: 'Online game ' + g.event, White: g.white, Black: g.black};
        if (play.timed) clockTimer = setInterval(runClock, 100);
        newGame(START, true);
        follow(g);
        current.timer = setInterval(function () {
            get(url('game') + 'game/state?id=' + encodeURIComponent(current.gameId)).then(function (reply) {
                if (online === current && reply.status === 200) follow(reply.game);
            }).catch(function () {});
        }, POLL);
    }

    // The server's moves not yet on the board are played, each mover's clock as they sent it; its end ends ours.
    function follow(g) {
        g.moves.slice(moves.length).forEach(function (m) {
            var mover = game.turn(), move = uciMove(m.uci), index = function (name) {
                return (8 - name.charAt(1)) * 8 + 'abcdefgh'.indexOf(name.charAt(0));
            };
            if (play.over || !tryMove(index(move.from), index(move.to), move.promotion)) return;
            if (typeof m.clock === 'number') play.clock[mover] = m.clock;
        });
        if (g.result && !play.over) endGame(g.result, g.reason);
    }

    // On the opponent's turn: our move (the last one, when the server doesn't have it yet) goes out.
    function sendMove() {
        if (!online || !online.gameId || moves.length <= online.sent) return;
        var m = moves[moves.length - 1];
        online.sent = moves.length;
        post(url('game') + 'game/move', {game: online.gameId, ply: moves.length - 1,
            move: m.from + m.to + (m.promotion || ''), clock: Math.round(play.clock[play.side])}, online).catch(function () {});
    }

    function report(current, result, reason) {
        clearInterval(current.timer);
        post(url('game') + 'game/end', {game: current.gameId, result: result, reason: reason}, current).catch(function () {});
    }

    // Leaving a game that runs gives it up; a challenge still sought is withdrawn.
    function stopOnline() {
        var stopped = online;
        if (!stopped) return;
        online = null;
        clearTimeout(stopped.timer);
        clearInterval(stopped.timer);
        if (!stopped.gameId) post(url('game') + 'game/end', {}, stopped).catch(function () {});
        else if (play && !play.over) endGame(play.side === 'w' ? '0-1' : '1-0', 'abandoned');
    }

    // ---- Tournaments: the server's list and the user's own ones.

    function loadTournaments() {
        get(url('game') + 'tournaments').then(function (reply) {
            tournaments = reply.tournaments || [];
            draw();
        }).catch(function () {});
    }

    // ---- Live streams: the running games, polled; one of them opened on the board.

    function refreshLive() {
        clearTimeout(live.timer);
        if (mode !== 'streams') return;
        var turn = ++live.turn, hidden = (live.options.hidden_events_ids || []).map(String);
        var done = function () {
            if (turn === live.turn) live.timer = setTimeout(refreshLive, live.options.refresh_time || 5000);
        };
        var request = live.opened
            ? get(url('game') + 'game/state?id=' + encodeURIComponent(live.opened)).then(function (reply) {
                if (reply.game && reply.game.id === live.opened) showLive(reply.game);
            })
            : get(url('live') + 'live/games').then(function (reply) {
                live.games = (reply.games || []).filter(function (g) { return hidden.indexOf(String(g.event)) < 0; });
                if (live.activate && live.games.length) openLive(live.games[0]);
                live.activate = false;
                draw();
            });
        request.then(done, done);
    }

    function openLive(g) {
        live.opened = g.id;
        android.deviceSetLiveStreamGameOpened(true);
        android.deviceSetLiveGameInfo(JSON.stringify({event: g.event, round: g.round, game: g.white + ' - ' + g.black}));
        showLive(g);
    }

    function showLive(g) {
        var position = new Chess(), played = [];
        g.moves.forEach(function (m) {
            var move = position.move(uciMove(m.uci));
            if (move) played.push({from: move.from, to: move.to, promotion: move.promotion});
        });
        live.game = g;
        tags = {Event: g.event, Round: g.round, White: g.white, Black: g.black, Result: g.result || '*'};
        if (played.length === moves.length && startFen === START) return draw();
        startFen = START;
        moves = played;
        ply = played.length;
        game = replay(ply);
        changed();
    }

    function closeLive() {
        live.opened = live.game = null;
        android.deviceSetLiveStreamGameOpened(false);
        refreshLive();
        draw();
    }

    // ---- Drawn by index.html's draw(): what the mode shows besides the board.

    window.drawOnline = function () {
        if (mode !== 'online' && online) stopOnline();
        if (mode !== 'streams') {
            clearTimeout(live.timer);
            live.opened = live.game = null;
        }
        var html = '';
        if (mode === 'online' && online && !online.gameId) {
            html = '<p>Looking for an opponent (' + Math.round(online.chal.time / 60000) + '+'
                + Math.round((online.chal.increment || 0) / 1000) + ')\u2026</p>';
        } else if (mode === 'online' && play && play.over) {
            html = '<button data-exit="1">Exit</button>';
        } else if (mode === 'tournaments') {
            var ids = tournaments.map(function (t) { return String(t.id); });
            Object.keys(own).forEach(function (id) { if (ids.indexOf(id) < 0) ids.push(id); });
            html = ids.map(function (id) {
                var listed = tournaments.filter(function (t) { return String(t.id) === id; })[0] || {}, mine = own[id];
                return '<div class="row">Tournament ' + esc(id) + (mine && mine.start_date ? ', from ' + esc(mine.start_date) : '')
                    + (listed.players ? ', ' + listed.players + ' player(s)' : '') + ' '
                    + (mine ? '<button data-unregister="' + esc(id) + '">Unregister</button>'
                        : '<button data-register="' + esc(id) + '">Register</button>') + '</div>';
            }).join('') || '<p>No tournaments</p>';
        } else if (mode === 'streams' && live.game) {
            html = '<p>' + esc(live.game.white) + ' - ' + esc(live.game.black) + ' (' + esc(live.game.event) + ', round '
                + esc(live.game.round) + ')' + (live.game.result ? ': ' + esc(live.game.result) + ' ' + esc(live.game.reason || '') : ', live') + '</p>';
        } else if (mode === 'streams') {
            html = live.games.map(function (g) {
                return '<div class="row" data-live="' + esc(g.id) + '">' + esc(g.white) + ' - ' + esc(g.black) + ' ('
                    + esc(g.event) + ', round ' + esc(g.round) + ', ' + g.moves.length + ' moves)</div>';
            }).join('') || '<p>No live games</p>';
        }
        panel.innerHTML = html;
        document.getElementById('board').style.display = mode === 'tournaments' || (mode === 'streams' && !live.game) ? 'none' : '';
    };

    panel.onclick = function (e) {
        var target = e.target.closest('[data-exit], [data-register], [data-unregister], [data-live]');
        if (!target) return;
        if (target.dataset.exit) android.deviceExit();
        else if (target.dataset.register) android.deviceRegisterForTournament(target.dataset.register);
        else if (target.dataset.unregister) android.deviceUnregisterFromTournament(target.dataset.unregister);
        else openLive(live.games.filter(function (g) { return g.id === target.dataset.live; })[0]);
    };

    var navigateBack = functions.navigateBack, stopGameCall = functions.stopGame;
    Object.assign(functions, {
        switchToOnlineGameMode: function () { setMode('online'); },
        setPlayerInfo: function (info) { player = info || {}; },
        initGame: function (challenge) { seek(challenge.chal); },
        // A new challenge while a game runs finds that game again, so only a finished game is left for it.
        challenge: function (challenge) {
            if (!(online && online.gameId && play && !play.over)) seek(challenge.chal);
        },
        stopGame: function () {
            stopOnline();
            stopGameCall();
        },
        switchToTournamentsMode: function () {
            setMode('tournaments');
            loadTournaments();
        },
        setOwnTournaments: function (list) {
            own = list || {};
            loadTournaments();
            draw();
        },
        setLiveStreamOptions: function (options) { live.options = options || {}; },
        switchToLiveStreamsMode: function () {
            setMode('streams');
            refreshLive();
        },
        activateLiveStream: function () {
            live.activate = true;
            refreshLive();
        },
        navigateBack: function () {
            if (mode === 'streams' && live.opened) closeLive();
            else navigateBack();
        }
    });
    var style = document.createElement('style');
    style.textContent = '#online { padding: 1vmin; } #online .row { padding: 2vmin 1vmin; border-bottom: 1px solid #ccc; }';
    document.head.appendChild(style);
})();
