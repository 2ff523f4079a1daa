#!/usr/bin/env python3
"""Pins the packaged resources to R.java's ids: writes target/public-res/values/public.xml (a <public>
entry for each name of R.java that src/main/res defines) and ids.xml (every id of R.java), so that aapt
gives each resource the id that the code was compiled with. Run from the project root."""
import os, re, glob
import xml.etree.ElementTree as ET

RES = 'src/main/res'
OUT = 'target/public-res/values'
r = open('src/main/java/com/fendatec/haowai/android/R.java', encoding='utf-8').read()

ids = {}
for m in re.finditer(r'static final class (\w+) \{(.*?)\n\s*\}', r, re.S):
    kind, body = m.group(1), m.group(2)
    if kind == 'styleable':
        continue
    for name, value in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', body):
        ids[(kind, name)] = int(value, 0)

defined = set()
for path in glob.glob(RES + '/*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.basename(path).split('.')[0]
    if folder != 'values':
        defined.add((folder, name))
        continue
    for e in ET.parse(path).getroot():
        name = e.get('name')
        tag = {'string-array': 'array', 'integer-array': 'array', 'item': e.get('type')}.get(e.tag, e.tag)
        if tag == 'declare-styleable':
            defined.update(('attr', a.get('name')) for a in e if a.tag == 'attr')
        elif name:
            defined.add((tag, name.replace('.', '_')))
            if tag == 'style':
                defined.add(('style-name', name))

styles = {n.replace('.', '_'): n for k, n in defined if k == 'style-name'}
os.makedirs(OUT, exist_ok=True)
with open(OUT + '/public.xml', 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), value in sorted(ids.items(), key=lambda i: i[1]):
        if kind == 'id' or (kind, name) in defined:
            xml_name = styles.get(name, name) if kind == 'style' else name
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, xml_name, value))
    f.write('</resources>\n')
with open(OUT + '/ids.xml', 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(ids):
        if kind == 'id':
            f.write('  <item type="id" name="%s"/>\n' % name)
    f.write('</resources>\n')
