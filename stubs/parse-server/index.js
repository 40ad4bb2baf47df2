// Stand-in for the hosted Parse service the app's SDK was made for: the real parse-server,
// on this machine's PostgreSQL, serving the app's keys at http://127.0.0.1:1337/parse.
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const serverURL = 'http://127.0.0.1:1337/parse';
const server = new ParseServer({
  databaseURI: process.env.PARSE_DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5432/parse',
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: process.env.PARSE_MASTER_KEY || 'ringmyphone-local-master-key',
  serverURL,
  publicServerURL: serverURL,
  filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'files' }),
  // The app's 2016 SDK relies on these two older defaults.
  allowClientClassCreation: true,
  fileUpload: { enableForPublic: true },
});

server.start().then(() => {
  const app = express();
  app.use('/parse', server.app);
  app.listen(1337, '127.0.0.1', () => console.log('parse-server on ' + serverURL));
});
