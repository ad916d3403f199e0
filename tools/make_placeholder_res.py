#!/usr/bin/env python3
"""Writes a plain placeholder for every R.<type>.<name> the Java sources use and src/main/res lacks (it
leaves existing files alone).
Layouts get the views that the code binds, with the types it casts them to."""
import os, re, sys, collections, glob
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.environ.get("RESDIR", ROOT + "/src/main/res")
srcs = {}
for base in ['src/main/java', 'stubs']:
    for dp, dn, fn in os.walk(os.path.join(ROOT, base)):
        for f in fn:
            if f.endswith('.java'):
                p = os.path.join(dp, f)
                srcs[p] = open(p, encoding='utf-8', errors='replace').read()

def existing(kind):
    names = set()
    for f in glob.glob(RES + '/values*/*.xml'):
        t = open(f).read()
        if kind == 'id':
            names |= set(re.findall(r'<item[^>]*type="id"[^>]*name="(\w+)"', t)) | set(re.findall(r'<item[^>]*name="(\w+)"[^>]*type="id"', t))
        else:
            names |= set(re.findall(r'<%s[^>]*name="(\w+)"' % kind, t))
            names |= set(re.findall(r'<item[^>]*name="(\w+)"[^>]*type="%s"' % kind, t))
    for f in glob.glob(RES + '/layout*/*.xml'):
        if kind == 'id':
            names |= set(re.findall(r'@\+id/(\w+)', open(f).read()))
    return names

def files_of(d):
    return {os.path.splitext(os.path.basename(f))[0] for f in glob.glob(RES + '/' + d + '*/*')}

refs = collections.defaultdict(set)
for p, t in srcs.items():
    for ty, n in re.findall(r'(?<![\w.])R\.(\w+)\.(\w+)', t):
        if re.search(r'android\.R\.%s\.%s' % (ty, n), t) and not re.search(r'(?<![\w.])R\.%s\.%s' % (ty, n), t.replace('android.R.', 'ANDROIDR.')):
            continue
        refs[ty].add(n)
    for ty, n in re.findall(r'br\.com\.bradafen\.medicos\.R\.(\w+)\.(\w+)', t):
        refs[ty].add(n)

# library resources (names aapt already gives through the AARs)
lib = collections.defaultdict(set)
rj = ROOT + '/target/generated-sources/r/androidx/appcompat/R.java'
if os.path.exists(rj):
    cur = None
    for line in open(rj):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m: cur = m.group(1)
        m = re.match(r'\s*public static final int (\w+)=', line)
        if m and cur: lib[cur].add(m.group(1))

def human(name):
    words = name.split('_')
    drop = {'msg', 'bt', 'lbl', 'label', 'txt', 'tv', 'title', 'hint'}
    w = [x for x in words if x.lower() not in drop] or words
    s = ' '.join(w)
    return s[:1].upper() + s[1:]

out = {}
def values_file(fname, kind, items, render):
    if not items: return
    path = os.path.join(RES, 'values', fname)
    old = open(path).read().replace('</resources>\n', '') if os.path.exists(path) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    out['values/' + fname] = old + ''.join('    ' + render(n) + '\n' for n in sorted(items)) + '</resources>\n'

def missing(kind, folder=None):
    have = existing(kind) | lib.get(kind, set())
    if folder: have |= files_of(folder)
    return {n for n in refs.get(kind, ()) if n not in have}

values_file('gen_strings.xml', 'string', missing('string'), lambda n: '<string name="%s">%s</string>' % (n, human(n)))
PALETTE = {'black': '#000000', 'white': '#FFFFFF', 'cinza': '#9E9E9E', 'verde': '#2E7D32', 'amarelo': '#F9A825', 'azul': '#1565C0', 'gray': '#757575', 'yellow': '#FBC02D'}
def color_of(n):
    for k, v in PALETTE.items():
        if k in n: return v
    return '#607D8B'
values_file('gen_colors.xml', 'color', missing('color'), lambda n: '<color name="%s">%s</color>' % (n, color_of(n)))
def dimen_of(n):
    if 'font' in n or 'text_size' in n: return {'small': '12sp', 'medium': '14sp', 'large': '18sp', 'xlarge': '22sp'}.get(n.split('_')[-1], '14sp')
    m = re.search(r'(\d+)$', n)
    if m: return m.group(1) + 'dp'
    if 'icon' in n: return {'small': '16dp', 'medium': '24dp', 'large': '36dp', 'xlarge': '48dp'}.get(n.split('_')[-1], '24dp')
    return '16dp'
values_file('gen_dimens.xml', 'dimen', missing('dimen'), lambda n: '<dimen name="%s">%s</dimen>' % (n, dimen_of(n)))
values_file('gen_integers.xml', 'integer', missing('integer'), lambda n: '<integer name="%s">%s</integer>' % (n, {'num_paginas_help': 3, 'chart_circle_radius': 4, 'chart_data_line_width': 2}.get(n, 1)))
values_file('gen_bools.xml', 'bool', missing('bool'), lambda n: '<bool name="%s">true</bool>' % n)
values_file('gen_ids.xml', 'id', missing('id'), lambda n: '<item type="id" name="%s" />' % n)

# drawables: a plain solid shape each
for n in sorted(missing('drawable', 'drawable')):
    col = '#1565C0'
    if 'disabled' in n or 'off' in n or 'empty' in n: col = '#BDBDBD'
    elif 'verde' in n or 'on' == n.split('_')[-1]: col = '#2E7D32'
    elif 'white' in n: col = '#FFFFFF'
    shape = 'oval' if ('circle' in n or 'dot' in n) else 'rectangle'
    out['drawable/%s.xml' % n] = ('<?xml version="1.0" encoding="utf-8"?>\n<shape xmlns:android="http://schemas.android.com/apk/res/android" android:shape="%s">\n'
        '    <solid android:color="%s" />\n    <size android:width="24dp" android:height="24dp" />\n</shape>\n') % (shape, col)
for n in sorted(missing('mipmap', 'mipmap')):
    out['mipmap/%s.xml' % n] = ('<?xml version="1.0" encoding="utf-8"?>\n<shape xmlns:android="http://schemas.android.com/apk/res/android" android:shape="oval">\n'
        '    <solid android:color="#1565C0" />\n    <size android:width="48dp" android:height="48dp" />\n</shape>\n')
for n in sorted(missing('anim', 'anim')):
    if 'fade' in n:
        body = '<alpha android:fromAlpha="0" android:toAlpha="1" android:duration="300" />'
    elif 'close' in n or 'shrink' in n:
        body = '<scale android:fromXScale="1" android:toXScale="0" android:fromYScale="1" android:toYScale="0" android:pivotX="50%" android:pivotY="50%" android:duration="300" />'
    elif 'open' in n or 'grow' in n:
        body = '<scale android:fromXScale="0" android:toXScale="1" android:fromYScale="0" android:toYScale="1" android:pivotX="50%" android:pivotY="50%" android:duration="300" />'
    elif 'forward' in n or 'backward' in n:
        body = '<rotate android:fromDegrees="0" android:toDegrees="%s" android:pivotX="50%%" android:pivotY="50%%" android:duration="300" android:fillAfter="true" />' % ('45' if 'forward' in n else '-45')
    elif 'right' in n:
        body = '<translate android:fromXDelta="100%" android:toXDelta="0" android:duration="300" />'
    else:
        body = '<translate android:fromYDelta="100%" android:toYDelta="0" android:duration="300" />'
    out['anim/%s.xml' % n] = '<?xml version="1.0" encoding="utf-8"?>\n<set xmlns:android="http://schemas.android.com/apk/res/android">\n    %s\n</set>\n' % body

# ---- layouts
STRINGS = existing("string")
WIDGET = {'View', 'TextView', 'ImageView', 'Button', 'EditText', 'CheckBox', 'RadioButton', 'RadioGroup', 'Switch', 'Spinner',
          'ListView', 'GridView', 'ScrollView', 'HorizontalScrollView', 'LinearLayout', 'RelativeLayout', 'FrameLayout', 'WebView',
          'ProgressBar', 'SeekBar', 'ImageButton', 'ToggleButton', 'TableLayout', 'TableRow', 'VideoView', 'SearchView',
          'AutoCompleteTextView', 'MultiAutoCompleteTextView', 'RatingBar', 'DatePicker', 'TimePicker', 'NumberPicker', 'ViewFlipper', 'TextClock', 'Chronometer', 'CalendarView'}
ABSTRACT = {'ViewGroup': 'LinearLayout', 'AbsListView': 'ListView', 'AdapterView': 'ListView', 'CompoundButton': 'CheckBox', 'AbsSeekBar': 'SeekBar'}
SCROLLING = ('ListView', 'GridView', 'RecyclerView', 'ViewPager', 'WebView', 'MapView', 'ViewPager2', 'ExpandableListView', 'SwipeRefreshLayout', 'PDFView')

def resolve(simple, text, pkg):
    simple = simple.strip()
    if simple in ABSTRACT: return ABSTRACT[simple]
    if '.' in simple and simple[0].islower():
        s = simple.split('.')[-1]
        if simple.startswith('android.widget.') or simple == 'android.view.View': return ABSTRACT.get(s, s)
        return simple
    m = re.search(r'^import\s+([\w.]+)\.%s\s*;' % re.escape(simple), text, re.M)
    if m:
        full = m.group(1) + '.' + simple
        if full.startswith('android.widget.') or full == 'android.view.View': return simple
        if full.startswith('android.view.'): return 'View'
        return full
    if simple in WIDGET: return simple
    if os.path.exists(os.path.join(ROOT, 'src/main/java', pkg.replace('.', '/'), simple + '.java')): return pkg + '.' + simple
    return 'View'

layout_views = collections.defaultdict(dict)   # layout -> id -> tag
parents = collections.defaultdict(dict)        # layout -> child id -> parent id
def add(layout, vid, tag):
    cur = layout_views[layout].get(vid)
    # the most specific wins: any type over View, the app's own widgets (which extend the
    # framework's) over framework classes
    if cur is None or cur == 'View' or ('.' not in cur and tag.startswith('br.com.bradafen.')):
        layout_views[layout][vid] = tag

# classes whose generated subclass (X_ or another name: it implements HasViews) binds the views
self_layouts = set()
for t in srcs.values():
    self_layouts |= set(re.findall(r'@EViewGroup\(\s*(?:value\s*=\s*)?R\.layout\.(\w+)', t))
    self_layouts |= set(re.findall(r'inflate\(\s*getContext\(\)\s*,\s*R\.layout\.(\w+)\s*,\s*this\s*\)', t))
generated_bases = set(m.group(1) for t in srcs.values()
                      for m in [re.search(r'class\s+\w+\s+extends\s+(\w+)[^{]*implements[^{]*HasViews', t)] if m)
base_layout = {}
for p, t in srcs.items():
    m = re.search(r'@E(?:Activity|Fragment|ViewGroup)\(\s*(?:value\s*=\s*)?R\.layout\.(\w+)', t)
    if m: base_layout[os.path.basename(p)[:-5]] = m.group(1)

for p, t in srcs.items():
    pm = re.search(r'^package\s+([\w.]+);', t, re.M); pkg = pm.group(1) if pm else ''
    name = os.path.basename(p)[:-5]
    layouts = set(re.findall(r'(?:setContentView|inflate|@E(?:Activity|Fragment|ViewGroup))\(\s*(?:value\s*=\s*)?(?:[\w.]*?)R\.layout\.(\w+)', t))
    layouts |= set(re.findall(r'(?<![\w.])R\.layout\.(\w+)', t)) if not layouts else set()
    em = re.search(r'class\s+\w+\s+extends\s+(\w+)', t)
    if name.endswith('_') and em and em.group(1) in base_layout: layouts.add(base_layout[em.group(1)])
    if not layouts: continue
    ids = {}
    fields = dict((n, ty) for ty, n in re.findall(r'(?:^|\s)([A-Z][\w.]*(?:<[^>]*>)?)\s+(\w+)\s*[;=]', t, re.M))
    for ty, vid in re.findall(r'\(\s*([\w.]+)(?:<[^>]*>)?\s*\)\s*\(?\s*(?:[\w.()]+\.)?(?:internalFindViewById|findViewById)\(\s*(?:[\w.]*?)R\.id\.(\w+)\s*\)', t):
        if ids.get(vid, 'View') == 'View': ids[vid] = ty
    for var, vid in re.findall(r'(\w+)\s*=\s*(?:[\w.()]+\.)?(?:internalFindViewById|findViewById)\(\s*(?:[\w.]*?)R\.id\.(\w+)\s*\)', t):
        if var in fields: ids.setdefault(vid, fields[var].split('<')[0])
    has_x = os.path.exists(p[:-5] + '_.java') or name in generated_bases
    for vid, ty, var in ([] if has_x else re.findall(r'@ViewById(?:\(\s*(?:R\.id\.(\w+))?\s*\))?\s*(?:public\s+|protected\s+|private\s+)?([\w.]+)(?:<[^>]*>)?\s+(\w+)\s*;', t)):
        ids.setdefault(vid or var, ty)
    # a view stored in a field and cast again later: the later cast names its real type
    var_of = dict((var, vid) for var, vid in re.findall(r'(?:this\.)?(\w+)\s*=\s*\(\s*[\w.]+\s*\)\s*(?:[\w.()]+\.)?(?:internalFindViewById|findViewById)\(\s*(?:[\w.]*?)R\.id\.(\w+)', t))
    for ty, var in re.findall(r'\(\s*([A-Z][\w.]*)\s*\)\s*(?:this\.)?(\w+)\s*[;).]', t):
        if var in var_of and ty.startswith(('EditTextPlus', 'TextViewPlus', 'ButtonPlus')) or (var in var_of and '.' in ty and ty.startswith('br.')):
            ids[var_of[var]] = ty
    for vid in re.findall(r'(?<![\w.])R\.id\.(\w+)', t): ids.setdefault(vid, 'View')
    nest = {}
    for var, cvid in re.findall(r'(?:this\.)?(\w+)\s*\.\s*findViewById\(\s*(?:[\w.]*?)R\.id\.(\w+)', t):
        if var in var_of and var_of[var] != cvid: nest[cvid] = var_of[var]
    for L in layouts:
        for vid, ty in ids.items():
            add(L, vid, resolve(ty, t, pkg))
        for c, par in nest.items():
            parents[L].setdefault(c, par)

egroups, gen = {}, {}
for p, t in srcs.items():
    pm = re.search(r'^package\s+([\w.]+);', t, re.M)
    if re.search(r'@EViewGroup', t): egroups[os.path.basename(p)[:-5]] = (pm.group(1) if pm else '') + '.' + os.path.basename(p)[:-5]
for p, t in srcs.items():
    pm = re.search(r'^package\s+([\w.]+);', t, re.M)
    m = re.search(r'class\s+(\w+)\s+extends\s+(\w+)[^{]*implements[^{]*HasViews', t)
    if m and m.group(2) in egroups: gen[egroups[m.group(2)]] = (pm.group(1) if pm else '') + '.' + m.group(1)
roots = {}
for p, t in srcs.items():
    pm = re.search(r'^package\s+([\w.]+);', t, re.M)
    for ty, L in re.findall(r'\(\s*([A-Z][\w.]*)\s*\)\s*(?:[\w.]+(?:\((?:[^()]|\([^()]*\))*\))?\.)*inflate\([^;]*?R\.layout\.(\w+)', t):
        if ty not in ('View', 'ViewGroup'): roots[L] = resolve(ty, t, pm.group(1) if pm else '')
for L in sorted(refs.get('layout', ())):
    if L in files_of('layout'): continue
    if L in roots and roots[L].split('.')[-1] not in ('LinearLayout', 'RelativeLayout', 'FrameLayout') and not layout_views.get(L):
        out['layout/%s.xml' % L] = ('<?xml version="1.0" encoding="utf-8"?>\n<%s xmlns:android="http://schemas.android.com/apk/res/android"\n'
            '    android:layout_width="wrap_content"\n    android:layout_height="wrap_content" />\n') % gen.get(roots[L], roots[L])
        continue
    views = layout_views.get(L, {})
    # a view that inflates its own layout wraps its content
    self_inflated = L in self_layouts
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"',
             '    android:layout_width="match_parent"', '    android:layout_height="%s"' % ('wrap_content' if self_inflated else 'match_parent'),
             '    android:orientation="vertical"', '    android:padding="8dp">']
    par = {c: p for c, p in parents.get(L, {}).items() if c in views and p in views and c != p}
    # the loading overlay (shown by the code only while it waits) holds its loader and label, hidden
    hidden = set()
    if 'll_loading_container' in views:
        hidden = {'ll_loading_container', 'fl'}
        for c in ('viewloading', 'tvp_lable_carregando', 'tvp_msg_loading'):
            if c in views: par[c] = 'll_loading_container'
    def render(vid, depth):
        ind = '    ' * depth
        tag = gen.get(views[vid], views[vid])
        simple = views[vid].split('.')[-1]
        kids = sorted((c for c, p in par.items() if p == vid), key=lambda v: (views[v].split('.')[-1] in SCROLLING, v))
        if kids and simple == 'View':
            tag, simple = 'LinearLayout', 'LinearLayout'
        tall = simple in SCROLLING
        attrs = ['android:id="@+id/%s"' % vid, 'android:layout_width="match_parent"',
                 'android:layout_height="%s"' % ('0dp' if tall else 'wrap_content')]
        if tall: attrs.append('android:layout_weight="1"')
        # no words made from the id: a text view starts empty (the code sets its text), a button says
        # what the string of its name says, else OK
        if simple in ('Button', 'ToggleButton') or simple.endswith('ButtonPlus') or simple == 'MaterialButton':
            word = next((w for w in (vid, 'bt_' + vid.split('_', 1)[-1]) if w in STRINGS), 'bt_ok')
            attrs.append('android:text="@string/%s"' % word)
        if simple == 'View' and not kids:
            # a plain View measures to all the room it is given: a thin line instead
            attrs[1:3] = ['android:layout_width="match_parent"', 'android:layout_height="1dp"']
        elif simple in ('View', 'ImageView', 'ImageButton', 'CircleImageView') or simple.endswith('ImageView'):
            attrs[1] = 'android:layout_width="wrap_content"'
            attrs.append('android:minWidth="24dp"'); attrs.append('android:minHeight="24dp"')
        if simple == 'LinearLayout' and kids: attrs.append('android:orientation="vertical"')
        if vid in hidden: attrs.append('android:visibility="gone"')
        if vid in ('tvp_lable_carregando', 'tvp_msg_loading'): attrs.append('android:text="@string/conta_carregando"')
        if not kids:
            lines.append('%s<%s\n%s    %s />' % (ind, tag, ind, ('\n%s    ' % ind).join(attrs)))
        else:
            lines.append('%s<%s\n%s    %s>' % (ind, tag, ind, ('\n%s    ' % ind).join(attrs)))
            for c in kids: render(c, depth + 1)
            lines.append('%s</%s>' % (ind, tag))
    for vid in sorted(views, key=lambda v: (views[v].split('.')[-1] in SCROLLING, v)):
        if vid not in par: render(vid, 1)
    lines.append('</LinearLayout>')
    if roots.get(L, '').split('.')[-1] in ('RelativeLayout', 'FrameLayout'):
        root = roots[L].split('.')[-1]
        lines[1] = '<%s xmlns:android="http://schemas.android.com/apk/res/android">\n<LinearLayout' % root
        lines[2] = '    android:layout_width="match_parent"'
        lines.append('</%s>' % root)
        lines.insert(1, '')
        lines[1] = ''
        head = '<%s xmlns:android="http://schemas.android.com/apk/res/android"\n    android:layout_width="match_parent"\n    android:layout_height="wrap_content">' % root
        lines[2] = head + '\n<LinearLayout'
    out['layout/%s.xml' % L] = '\n'.join(l for l in lines if l != '') + '\n'

if '--list' in sys.argv:
    for k in sorted(out): print(k)
    sys.exit(0)
for rel, body in out.items():
    path = os.path.join(RES, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write(body)
print(len(out), 'files written')
