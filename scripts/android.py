import glob, os, re, subprocess, sys, zipfile

repo, artifacts = sys.argv[1:]
gen, res, packages = "target/generated", ["-S", "src/main/res"], []
for group, name, version in re.findall(r"([\w.-]+):([\w.-]+):aar:([\w.-]+)", artifacts):
    folder = "target/aar/" + name
    zipfile.ZipFile(f"{repo}/{group.replace('.', '/')}/{name}/{version}/{name}-{version}.aar").extractall(folder)
    zipfile.ZipFile(folder + "/classes.jar").extractall("target/classes")
    for values in glob.glob(folder + "/res/values*/*.xml"):  # aapt v1 lacks <id name=…/>
        text = open(values).read()
        open(values, "w").write(text.replace("<id name=", '<item type="id" name='))
    if os.path.isdir(folder + "/res"):
        res += ["-S", folder + "/res"]
    packages += re.findall(r'package="([^"]+)"', open(folder + "/AndroidManifest.xml").read())
os.makedirs(gen + "/com/elrilio/elrilio/databinding", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml", "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-J", gen, "-F", "target/app.apk",
                "--extra-packages", ":".join(packages)] + res, check=True)

for layout in glob.glob("src/main/res/layout/*.xml"):
    name = os.path.basename(layout)[:-4]
    cls = name.title().replace("_", "") + "Binding"
    views = [(tag if "." in tag else ("android.view." if tag == "View" else "android.widget.") + tag, view_id)
             for tag, view_id in re.findall(r'<([\w.]+)(?:[^>]*android:id="@\+id/(\w+))?', open(layout).read())]
    root, fields = views[0][0], [(t, i, re.sub(r"_(\w)", lambda m: m[1].upper(), i)) for t, i in views if i]
    open(f"{gen}/com/elrilio/elrilio/databinding/{cls}.java", "w").write(f"""\
package com.elrilio.elrilio.databinding;

import com.elrilio.elrilio.R;

public final class {cls} implements androidx.viewbinding.ViewBinding {{
  private final {root} root;
{"".join(f"  public final {t} {f};{chr(10)}" for t, i, f in fields)}
  private {cls}({root} root) {{
    this.root = root;
{"".join(f"    {f} = root.findViewById(R.id.{i});{chr(10)}" for t, i, f in fields)}  }}

  public {root} getRoot() {{ return root; }}

  public static {cls} inflate(android.view.LayoutInflater inflater) {{
    return new {cls}(({root}) inflater.inflate(R.layout.{name}, null, false));
  }}
}}
""")
