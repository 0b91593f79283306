#!/usr/bin/env python3
"""Writes public.xml and ids.xml for aapt from the app's R.java, so that the resource table
gives every resource the id that R.java holds.

usage: public_xml.py R.java RES_DIR OUT_VALUES_DIR

Every resource defined under RES_DIR that R.java names is pinned to its R value; every R.id is
declared (ids.xml) and pinned. A resource that R.java does not name is left to aapt.
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir = sys.argv[1:4]

r = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"public static final int (\w+)\s*=\s*(\w+)\s*;", line)
    if m and kind != "styleable":
        r.setdefault(kind, {})[m.group(1)] = int(m.group(2), 0)

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "array": "array", "string-array": "array", "integer-array": "array",
              "attr": "attr", "drawable": "drawable", "integer": "integer", "bool": "bool",
              "plurals": "plurals"}
defined = set()
for folder in sorted(os.listdir(res_dir)) if os.path.isdir(res_dir) else []:
    path = os.path.join(res_dir, folder)
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(path)):
        if kind != "values":
            defined.add((kind, name.split(".")[0]))
            continue
        for el in ET.parse(os.path.join(path, name)).getroot().iter():
            tag = "attr" if el.tag == "attr" else VALUE_TAGS.get(el.tag)
            if el.tag == "item" and el.get("type"):
                tag = el.get("type")
            if tag and el.get("name") and not el.get("name").startswith("android:"):
                defined.add((tag, el.get("name")))

os.makedirs(out_dir, exist_ok=True)
pins = sorted((v, kind, name) for kind, names in r.items() for name, v in names.items()
              if kind == "id" or (kind, name) in defined)
with open(os.path.join(out_dir, "public.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for v, kind, name in pins:
        out.write("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n" % (kind, name, v))
    out.write("</resources>\n")
with open(os.path.join(out_dir, "ids.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for name in sorted(r.get("id", {})):
        out.write("    <item type=\"id\" name=\"%s\"/>\n" % name)
    out.write("</resources>\n")
