import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Build step, not part of the program. JMF 2.1.1e's control panel calls Component.getPeer(),
 * which Java 9 removed, and asks whether the peer is a LightweightPeer. This rewrites each such
 * call in the given class files so that it gives the component itself when it is displayable and
 * null when it is not, and each such instanceof so that it asks Component.isLightweight() (null
 * gives false). The classes are version 45, so ASM recomputes the maximum stack and no frames.
 */
public class PeerPatch {

    public static void main(String[] files) throws Exception {
        for (String file : files) {
            Path p = Paths.get(file);
            ClassReader r = new ClassReader(Files.readAllBytes(p));
            ClassWriter w = new ClassWriter(r, ClassWriter.COMPUTE_MAXS);
            r.accept(new ClassVisitor(Opcodes.ASM9, w) {
                public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                    return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, desc, sig, ex)) {
                        public void visitMethodInsn(int op, String owner, String name, String desc, boolean itf) {
                            if (name.equals("getPeer") && desc.equals("()Ljava/awt/peer/ComponentPeer;")) {
                                Label done = new Label();
                                super.visitInsn(Opcodes.DUP);
                                super.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/awt/Component", "isDisplayable", "()Z", false);
                                super.visitJumpInsn(Opcodes.IFNE, done);
                                super.visitInsn(Opcodes.POP);
                                super.visitInsn(Opcodes.ACONST_NULL);
                                super.visitLabel(done);
                            } else super.visitMethodInsn(op, owner, name, desc, itf);
                        }

                        public void visitTypeInsn(int op, String type) {
                            if (op == Opcodes.INSTANCEOF && type.equals("java/awt/peer/LightweightPeer")) {
                                Label none = new Label(), done = new Label();
                                super.visitInsn(Opcodes.DUP);
                                super.visitJumpInsn(Opcodes.IFNULL, none);
                                super.visitTypeInsn(Opcodes.CHECKCAST, "java/awt/Component");
                                super.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/awt/Component", "isLightweight", "()Z", false);
                                super.visitJumpInsn(Opcodes.GOTO, done);
                                super.visitLabel(none);
                                super.visitInsn(Opcodes.POP);
                                super.visitInsn(Opcodes.ICONST_0);
                                super.visitLabel(done);
                            } else super.visitTypeInsn(op, type);
                        }
                    };
                }
            }, 0);
            Files.write(p, w.toByteArray());
        }
    }
}
