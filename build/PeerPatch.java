import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Build step, not part of the program. JMF 2.1.1e's control panel calls Component.getPeer(),
 * which Java 9 removed. This rewrites each such call in the given class files so that it gives
 * null, which JMF reads as a component without a heavyweight peer.
 */
public class PeerPatch {

    public static void main(String[] files) throws Exception {
        for (String file : files) {
            Path p = Paths.get(file);
            ClassReader r = new ClassReader(Files.readAllBytes(p));
            ClassWriter w = new ClassWriter(r, 0);
            r.accept(new ClassVisitor(Opcodes.ASM9, w) {
                public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                    return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, desc, sig, ex)) {
                        public void visitMethodInsn(int op, String owner, String name, String desc, boolean itf) {
                            if (name.equals("getPeer") && desc.equals("()Ljava/awt/peer/ComponentPeer;")) {
                                super.visitInsn(Opcodes.POP);
                                super.visitInsn(Opcodes.ACONST_NULL);
                            } else super.visitMethodInsn(op, owner, name, desc, itf);
                        }
                    };
                }
            }, 0);
            Files.write(p, w.toByteArray());
        }
    }
}
