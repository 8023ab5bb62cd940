// The board page's server parts that search and analyse (loaded by index.html after its own script,
// whose globals it uses): the database and video search of the position shown, on setInitialParams'
// databaseSearchUrl, videoDbUrl and proVideoDbUrl, and the analysis by the cloud engines of
// setEngineInitialParams' cloudEngineOptions on its cloudAnalysisUrl. Plain JSON over HTTP with fetch,
// with the id token that setIdToken gives in the Access-Token header; the cloud lines are polled.
// The found games and videos are the viewer's data (getAnalysisData / setViewerData keep them).

var urls = {}, idToken = null, playingVideo = null;
// The cloud analysis: its server session, the requests in order, whether it runs and the app knows it.
var cloud = {session: null, queue: Promise.resolve(), on: false, told: false, engineId: null};

function post(url, path, body) {
    return fetch(url + path, {method: 'POST', body: JSON.stringify(body),
        headers: {'Content-Type': 'application/json', 'Access-Token': idToken || ''}})
        .then(function (response) {
            return response.json().then(function (json) {
                json.ok = response.ok;
                return json;
            });
        });
}

function escapeHtml(text) {
    return String(text === undefined || text === null ? '' : text).replace(/[&<>"]/g, function (c) {
        return {'&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;'}[c];
    });
}

// ---- Database and video search.

function doDatabaseSearch() {
    var fen = game.fen(), failed = function (e) { return {ok: false, message: String(e)}; };
    viewerData = {fen: fen, searching: true};
    drawDatabase();
    Promise.all([post(urls.databaseSearchUrl, 'database_search', {fen: fen}).catch(failed),
        post(urls.videoDbUrl, 'video_search', {fen: fen}).catch(failed),
        post(urls.proVideoDbUrl, 'pro_video_search', {fen: fen}).catch(failed)]).then(function (found) {
        if (viewerData.fen !== fen || !viewerData.searching) return;
        var refused = found.filter(function (reply) { return !reply.ok; })[0];
        viewerData = {fen: fen, games: found[0].games || [], videos: found[1].videos || [],
            proVideos: found[2].videos || [], error: refused ? refused.message || 'Search failed' : null};
        drawDatabase();
    });
}

function drawDatabase() {
    var box = document.getElementById('database'), data = viewerData || {}, html = '';
    if (data.searching) html = '<p>Searching...</p>';
    if (data.error) html += '<p><b>' + escapeHtml(data.error) + '</b></p>';
    if (data.games) {
        html += '<h4>Games (' + data.games.length + ')</h4>';
        data.games.forEach(function (g, n) {
            html += '<div data-game="' + n + '">' + escapeHtml(g.white) + ' - ' + escapeHtml(g.black) + ', '
                + escapeHtml(g.event) + ' ' + escapeHtml(String(g.date).substr(0, 4)) + ', ' + escapeHtml(g.result)
                + (g.next ? ' <i>(' + escapeHtml(g.next) + ')</i>' : '') + '</div>';
        });
    }
    [['videos', 'Videos'], ['proVideos', 'Pro videos']].forEach(function (kind) {
        if (!data[kind[0]]) return;
        html += '<h4>' + kind[1] + ' (' + data[kind[0]].length + ')</h4>';
        data[kind[0]].forEach(function (v) {
            html += '<div><button data-video="' + escapeHtml(v.id) + '" data-pro="' + (kind[0] === 'proVideos') + '">\u25B6</button> '
                + escapeHtml(v.title) + ' <small>' + escapeHtml(v.channel) + '</small></div>';
        });
    });
    if (playingVideo) html += '<p class="playing">Playing: ' + escapeHtml(playingVideo.title) + ' <button data-stop="1">Stop</button></p>';
    box.innerHTML = html;
}

function playVideo(id, pro) {
    var all = (viewerData.videos || []).concat(viewerData.proVideos || []);
    playingVideo = all.filter(function (v) { return v.id === id; })[0] || {id: id, title: id};
    drawDatabase();
    if (pro) android.deviceProVideoPlayPressed(id);
    else android.deviceYoutubePlayPressed(id);
}

// ---- Cloud analysis.

function isCloudEngine(id) {
    return engine.cloud.some(function (e) { return e.id === id; });
}

// Analyses fen on the cloud when a cloud engine is chosen; false leaves it to the local engine.
function analyseOnCloud(fen) {
    if (!isCloudEngine(engineId())) return false;
    cloud.on = true;
    cloud.engineId = engineId();
    cloud.queue = cloud.queue.then(function () {
        if (!cloud.on) return;
        return post(urls.cloudAnalysisUrl, 'cloud_analysis', {fen: fen, lines: engine.lines, session: cloud.session})
            .then(function (reply) {
                if (!cloud.on) return;
                if (!reply.ok) {
                    message = reply.message || 'Cloud analysis failed';
                    stopAnalysis();
                    if (reply.status === 402) android.deviceSubscribeToContinueAnalysis();
                    return;
                }
                cloud.session = reply.session;
                if (!cloud.told) android.deviceIsCloudAnalysing(cloud.told = true, cloud.engineId);
            }, function (e) {
                message = 'Cloud analysis failed: ' + e;
                stopAnalysis();
            });
    });
    pollTimer = setInterval(pollCloudAnalysis, 1000);
    return true;
}

function pollCloudAnalysis() {
    if (!cloud.session) return;
    fetch(urls.cloudAnalysisUrl + 'cloud_analysis?session=' + encodeURIComponent(cloud.session))
        .then(function (response) { return response.json(); })
        .then(function (data) { if (analysing && data.initialFen === analysedFen) showLines(data); }, function () {});
}

// Ends the cloud analysis; false when none runs.
function stopCloudAnalysis() {
    if (!cloud.on) return false;
    cloud.on = false;
    cloud.queue = cloud.queue.then(function () {
        var session = cloud.session;
        cloud.session = null;
        if (session) post(urls.cloudAnalysisUrl, 'cloud_analysis_stop', {session: session}).catch(function () {});
    });
    if (cloud.told) android.deviceIsCloudAnalysing(cloud.told = false, cloud.engineId);
    return true;
}

(function () {
    var box = document.createElement('div');
    box.id = 'database';
    document.body.insertBefore(box, document.getElementById('selector'));
    box.onclick = function (e) {
        var target = e.target.closest('[data-game], [data-video], [data-stop]');
        if (!target) return;
        if (target.dataset.game) {
            var found = viewerData.games[+target.dataset.game];
            functions.setPgn(found.pgn);
            goTo(found.ply);
        } else if (target.dataset.video) {
            playVideo(target.dataset.video, target.dataset.pro === 'true');
        } else {
            functions.stopYoutubePlay();
        }
    };

    var setInitialParams = functions.setInitialParams;
    functions.setInitialParams = function (params) {
        urls = params;
        setInitialParams(params);
    };
    functions.setIdToken = function (token) { idToken = token; };
    functions.doDatabaseSearch = doDatabaseSearch;
    functions.clearDatabaseViewer = function () {
        viewerData = {};
        playingVideo = null;
        drawDatabase();
    };
    functions.setViewerData = function (data) {
        viewerData = data || {};
        drawDatabase();
    };
    functions.stopYoutubePlay = function () {
        playingVideo = null;
        drawDatabase();
    };
})();
