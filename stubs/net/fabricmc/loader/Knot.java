// Stand-in for the Fabric loader.
package net.fabricmc.loader;

import com.elnetra.ElneTra;
import com.google.gson.JsonParser;
import java.io.*;
import java.lang.instrument.*;
import java.security.*;
import java.util.*;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.minecraft.nbt.*;
import net.minecraft.server.players.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.storage.*;
import org.objectweb.asm.*;
import org.objectweb.asm.tree.*;
import org.spongepowered.asm.launch.*;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class Knot extends MixinServiceAbstract implements IClassBytecodeProvider, ClassFileTransformer {
    private IMixinTransformer transformer;

    public static void main(String[] args) throws Exception {
        System.setProperty("mixin.service", Knot.class.getName());
        MixinBootstrap.init();
        var knot = (Knot) MixinService.getService();
        var mod = new JsonParser().parse(new InputStreamReader(knot.getResourceAsStream("fabric.mod.json"))).getAsJsonObject();
        for (var config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        knot.transformer = knot.getInternal(IMixinTransformerFactory.class).createTransformer();
        ByteBuddyAgent.install().addTransformer(knot);
        var storage = new PlayerDataStorage(new File(args[0]));
        for (String name : Arrays.copyOfRange(args, 1, args.length)) {
            var player = new Player(UUID.nameUUIDFromBytes(name.getBytes()), name, new CompoundTag());
            for (int i = 1; i <= 3; i++) {
                player.data().put("save", i);
                storage.save(player);
            }
            System.out.println(name + ": " + storage.load(new NameAndId(player.getUUID(), name), ".dat").get());
        }
        ElneTra.threadPool.shutdown();
    }

    public byte[] transform(ClassLoader loader, String name, Class<?> old, ProtectionDomain domain, byte[] bytes) {
        return name.startsWith("net/minecraft/") ? transformer.transformClassBytes(name, name.replace('/', '.'), bytes) : null;
    }

    public ClassNode getClassNode(String name) throws IOException { return getClassNode(name, true, 0); }
    /**
     * The transform flag is ignored and the raw class bytes are always read, whereas Fabric's Knot
     * Mixin service passes the flag on so that it can return transformed bytes.
     */
    public ClassNode getClassNode(String name, boolean transform) throws IOException { return getClassNode(name); }
    public ClassNode getClassNode(String name, boolean transform, int flags) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(getResourceAsStream(name.replace('.', '/') + ".class")).accept(node, flags);
        return node;
    }

    public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.DEFAULT; }
    public String getName() { return "Knot"; }
    public boolean isValid() { return true; }
    public IClassProvider getClassProvider() { return null; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return List.of(); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    public InputStream getResourceAsStream(String name) { return getClass().getClassLoader().getResourceAsStream(name); }
}
