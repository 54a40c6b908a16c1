// Stand-in for net.jimmc.jshortcut.JShellLink (Windows shortcut writer): writes a freedesktop .desktop launcher instead of a .lnk.
package net.jimmc.jshortcut;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class JShellLink {

    private String folder;
    private String name;
    private String path;

    public JShellLink() {
    }

    /** The folder named by the given special-folder name, taken under the user's home folder. */
    public static String getDirectory(String nome) {
        File home = new File(System.getProperty("user.home"));
        return (nome == null || nome.isEmpty() ? home : new File(home, nome)).getPath();
    }

    public void setFolder(String folder) { this.folder = folder; }
    public String getFolder() { return folder; }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setPath(String path) { this.path = path; }
    public String getPath() { return path; }

    public void save() {
        File dir = new File(folder);
        dir.mkdirs();
        File arquivo = new File(dir, name + ".desktop");
        try (Writer w = Files.newBufferedWriter(arquivo.toPath(), StandardCharsets.UTF_8)) {
            w.write("[Desktop Entry]\nType=Application\nName=" + name + "\nExec=\"" + path + "\"\nTerminal=false\n");
        } catch (IOException e) {
            throw new IllegalStateException("Could not write the shortcut " + arquivo, e);
        }
        arquivo.setExecutable(true);
    }
}
