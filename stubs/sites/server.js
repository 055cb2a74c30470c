// Stand-in for the sites the app searches and reports to, which can't be reached here: Bing
// (www.bing.com/search), Baidu (www.baidu.com/s, and its redirecting /link) and the collector
// (collector.example/appsubmit.php). It searches data.tsv (url, title, abstract) by keyword and
// site, answers ten results a page in the markup the app's parsers read, and keeps what the
// collector is sent, listed at collector.example/received.
// Usage: node server.js CERT KEY [PORT]
const https = require('https');
const fs = require('fs');
const path = require('path');

const [certFile, keyFile, port = 443] = process.argv.slice(2);
const rows = fs.readFileSync(path.join(__dirname, 'data.tsv'), 'utf8').trim().split('\n')
  .map((line) => { const [url, title, abs] = line.split('\t'); return { url, title, abs }; });
const received = [];
const PAGE = 10;

const escapeHtml = (s) => s.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
const escapeRegExp = (s) => s.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');

// the rows of the site named by "site:" whose title or abstract hold every other word
function search(query) {
  const words = (query || '').split(/\s+/).filter(Boolean);
  const site = (words.find((w) => w.toLowerCase().startsWith('site:')) || '').slice(5).toLowerCase();
  const terms = words.filter((w) => !w.toLowerCase().startsWith('site:')).map((w) => w.toLowerCase());
  const found = rows.filter((row) => new URL(row.url).host === site && terms.length > 0
    && terms.every((t) => `${row.title} ${row.abs}`.toLowerCase().includes(t)));
  return { found, terms };
}

function mark(text, terms, tag) {
  const html = escapeHtml(text);
  if (terms.length === 0) return html;
  const pattern = new RegExp(terms.map((t) => escapeRegExp(escapeHtml(t))).join('|'), 'gi');
  return html.replace(pattern, (m) => `<${tag}>${m}</${tag}>`);
}

function bing(params) {
  const { found, terms } = search(params.get('q'));
  const first = Math.max(parseInt(params.get('first') || '1', 10), 1);
  return found.slice(first - 1, first - 1 + PAGE).map((row) => `<li class="b_algo"><h2>`
    + `<a target="_blank" href="${escapeHtml(row.url)}">${mark(row.title, terms, 'strong')}</a></h2>`
    + `<div class="b_caption"><p>${mark(row.abs, terms, 'strong')}</p></div></li>`).join('\n');
}

function baidu(params) {
  const { found, terms } = search(params.get('wd'));
  const pn = Math.max(parseInt(params.get('pn') || '0', 10), 0);
  return found.slice(pn, pn + PAGE).map((row) => `<div class="result c-container ">`
    + `<h3 class="t"><a href="https://www.baidu.com/link?url=${rows.indexOf(row)}">${mark(row.title, terms, 'em')}</a></h3>`
    + `<div class="c-abstract">${mark(row.abs, terms, 'em')}</div></div>`).join('\n');
}

const page = (body) => `<!DOCTYPE html><html><head><meta charset="utf-8"></head><body>${body}</body></html>`;

https.createServer({ cert: fs.readFileSync(certFile), key: fs.readFileSync(keyFile) }, (req, res) => {
  const url = new URL(req.url, `https://${req.headers.host}`);
  const send = (status, body, headers = {}) => {
    res.writeHead(status, { 'Content-Type': 'text/html; charset=utf-8', ...headers });
    res.end(body);
  };
  const route = `${url.hostname}${url.pathname}`;
  if (route === 'www.bing.com/search') return send(200, page(`<ol id="b_results">${bing(url.searchParams)}</ol>`));
  if (route === 'www.baidu.com/s') return send(200, page(`<div id="content_left">${baidu(url.searchParams)}</div>`));
  if (route === 'www.baidu.com/link') {
    const row = rows[parseInt(url.searchParams.get('url'), 10)];
    return row ? send(302, '', { Location: row.url }) : send(404, page('not found'));
  }
  if (route === 'collector.example/received') {
    return send(200, JSON.stringify(received), { 'Content-Type': 'application/json' });
  }
  if (route === 'collector.example/appsubmit.php' && req.method === 'POST') {
    let body = '';
    req.setEncoding('utf8');
    req.on('data', (chunk) => { body += chunk; });
    return req.on('end', () => {
      received.push(new URLSearchParams(body).get('json'));
      send(200, 'ok', { 'Content-Type': 'text/plain' });
    });
  }
  return send(404, page('not found'));
}).listen(port);
