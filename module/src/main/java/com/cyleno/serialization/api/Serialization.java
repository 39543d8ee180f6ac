/*
 * Stores objects as XML through XStream, either as object streams over UTF-8 byte streams or as
 * string values in Preferences entries. Each operation builds a fresh XStream in createXStream,
 * which copies the static alias table and installs a custom mapper and reflection provider. For
 * classes assignable to a registered base class, the mapper appends the registered substitute's
 * name after a separator; on reading, the substitute is used when the first name cannot be
 * resolved. The reflection provider lets substitute classes accept fields they do not declare.
 * Registration is static and shared by every instance, so it must happen before the XStream that
 * should use it is created.
 */
package com.cyleno.serialization.api;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;
import com.thoughtworks.xstream.converters.reflection.ReflectionProviderWrapper;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.openide.util.Lookup;
import org.openide.util.Parameters;

/**
 * Handles complex objects serialization.
 * @NOTE Serialized class name may be followed by a substitute class name,
 * separated by the substitution marker. In this case, there are two class names:
 * the class that was serialized and the substitute class.
 * If the serialized class cannot be resolved on reading,
 * the substitute class is used instead.
 *
 */
public final class Serialization {
    /**
     * Maps each registered base class to its substitute; substitute writes it under the
     * substitutableClasses lock.
     */
    private final static Map<Class,Class> class2substitute = new HashMap<Class,Class>(20);
    /**
     * Base classes in registration order; findSubstituteClass takes the first assignable entry, so
     * this order decides which substitute wins when several bases match. A base registered twice
     * appears twice, but both entries look up the same latest map value.
     */
    private final static List<Class> substitutableClasses = new ArrayList<Class>(20);
    /**
     * Joins the serialized class name and the substitute name in one element name; realClass
     * splits at its first occurrence.
     */
    private static final char CLASS_SEPARATOR = '-';
    /**
     * Alias name to class; registering an alias name again replaces its class.
     */
    private final static Map<String,Class> aliases = new HashMap<String,Class>(100);
    private final static Logger LOG = Logger.getLogger("SERIALIZATION");

    /**
     * Instances hold no state, so every instance from getDefault behaves the same.
     */
    Serialization() {
    }

    public static Serialization getDefault() {
        return new Serialization();
    }

    public ObjectInputStream getObjectInputStream( final InputStream is ) throws IOException {
        final XStream xs = createXStream();

        // Reads UTF-8 to match getObjectOutputStream; the caller remains responsible for closing
        // the stream.
        final Reader r = new InputStreamReader( is, "UTF-8" ); //NOI18N

        return xs.createObjectInputStream( r );
    }

    public ObjectOutputStream getObjectOutputStream( final OutputStream os ) throws IOException {
        final XStream xs = createXStream();
        final Writer w = new OutputStreamWriter( os, "UTF-8" ); //NOI18N
        return xs.createObjectOutputStream( w );
    }

    /**
     * Returns null when the key is missing, when the XML decodes to null, or on any failure other
     * than ThreadDeath (logged at FINE). If the decoded object is not a clazz instance, a
     * substitute registered for exactly clazz is built instead; for example, stored XML decoding
     * to an unrelated type, with substitute(clazz, Impl) registered, yields a new Impl and a
     * warning.
     */
    public <T> T readObject( Class<T> clazz, Preferences prefs, String name ) {
        String xml = prefs.get(name, null);
        if( null == xml ) {
            return( null );
        }
        XStream xstream = createXStream();
        try {
            final Object obj = xstream.fromXML(xml);
            if( null == obj ) {
                return( null );
            }
            if( clazz.isAssignableFrom(obj.getClass()) ) {
                // The unchecked cast holds because of the assignability test just above.
                return( (T)obj );
            }
            T res = (T)createSubstituteFor(clazz);
            if( null != res ) {
                LOG.warning("Deserialization from preferences: " + obj.getClass() + 
                        " is not assignable from " + clazz.getName() + ", substituting with "+ res.getClass().getName());
            }
            return( res );
        } catch( ThreadDeath td ) {
            throw( td );
        } catch( Throwable e ) {
            LOG.log(Level.FINE,
                    "Cannot deserialize class "+clazz.getName()+" from "+prefs.absolutePath()+"$" + name, e);
            return( null );
        }
    }

    /**
     * Stores compact XML with no indentation under name, replacing any earlier value; marshalling
     * errors propagate to the caller.
     */
    public void writeObject( Object obj, Preferences prefs, String name ) {
        XStream xstream = createXStream();
        StringWriter sw = new StringWriter();
        CompactWriter writer = new CompactWriter(sw);
        xstream.marshal(obj, writer);
        writer.close();
        String xml = sw.toString();
        // Preferences.put throws IllegalArgumentException for values longer than
        // Preferences.MAX_VALUE_LENGTH.
        prefs.put(name, xml);
    }

    XStream createXStream() {
        XStream res = new MyXStream();

        // A ClassLoader registered in the default Lookup lets XStream resolve classes it would
        // otherwise not see; without one, XStream's default loader is used.
        ClassLoader loader = Lookup.getDefault().lookup(ClassLoader.class);
        if( null != loader ) {
            res.setClassLoader(loader);
        }
        // Copied under the lock so a concurrent alias call cannot change the map mid-iteration;
        // aliases added later do not reach this instance.
        synchronized( aliases ) {
            for( String alias : aliases.keySet() ) {
                Class klazz = aliases.get(alias);
                res.alias(alias, klazz);
            }
        }
        return( res );
    }

    /**
     * Looks up clazz as an exact key, unlike findSubstituteClass, which also matches subclasses.
     * setAccessible allows a private no-arg constructor, and constructor failures propagate to
     * readObject's catch.
     */
    private Object createSubstituteFor( Class clazz )
        throws NoSuchMethodException, InstantiationException, IllegalAccessException,
        IllegalArgumentException, InvocationTargetException
    {
        Class substituteClass = class2substitute.get(clazz);
        if( null != substituteClass ) {
            Constructor ctor = substituteClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return( ctor.newInstance() );
        }
        return( null );
    }

    /**
     * Both arguments must be non-null. Registering a base again replaces its substitute (logged at
     * FINE) and appends the base to the list once more.
     */
    public static<T> void substitute( Class<T> baseClass, Class<? extends T> substituteClass ) {
        Parameters.notNull("baseClass", baseClass);
        Parameters.notNull("substituteClass", substituteClass);
        synchronized( substitutableClasses ) {
            if( null != class2substitute.get(baseClass) ) {
                LOG.log(Level.FINE, "Substitute for class "+
                    baseClass.getName()+" is already defined: "+
                    class2substitute.get(baseClass).getName()+", new substitute: "+
                    substituteClass.getName());
            }
            try {
                // Only probes for a no-arg constructor of any access level; a missing one turns
                // into IllegalArgumentException below.
                substituteClass.getDeclaredConstructor();
            } catch( ThreadDeath td ) {
                throw( td );
            } catch( Throwable e ) {
                throw( new IllegalArgumentException("Substitute class "+
                    substituteClass.getName()+
                    " must define default constructor with no arguments.") );
            }
            class2substitute.put(baseClass, substituteClass);
            substitutableClasses.add(baseClass);
        }
    }

    /**
     * Associate a Java class to a shorter alias in the XML
     * serialization stream.
     * @NOTE: Registred aliases are also used for deserialization.
     * @param alias Alias as a String
     * @param klazz Alias destination class
     */
    public static void alias( Class klazz, String alias ) {
        // Both arguments are required; a class may hold several aliases, while each alias name
        // names one class.
        if( null == klazz ) {
            throw( new NullPointerException() );
        }
        if( null == alias ) {
            throw( new NullPointerException() );
        }
        synchronized( aliases ) {
            aliases.put(alias, klazz);
        }
    }

    /**
     * True when obj's class is a registered substitute class or extends or implements one; null
     * gives false.
     */
    public static boolean isSubstitute( Object obj ) {
        if( null == obj ) {
            return( false );
        }
        Class objClass = obj.getClass();
        return( isSubstituteClass(objClass) );
    }

    /**
     * Translate a serialization error to standard
     * exception type(s).
     */
    public static Throwable translate( Throwable serializationError ) {
        // Only the direct cause is checked for EOFException; deeper causes and all other errors
        // are returned unchanged.
        if( serializationError instanceof CannotResolveClassException ) {
            return( new IOException("Cannot resolve class: "+serializationError.getMessage(), serializationError) );
        } else if( serializationError instanceof com.thoughtworks.xstream.converters.ConversionException ) {
            return( new IOException("Cannot convert input data.", serializationError) );
        } else if( serializationError.getCause() instanceof java.io.EOFException ) {
            final java.io.EOFException res = new java.io.EOFException();
            res.initCause(serializationError);
            return( res );
        }
        return( serializationError );
    }


    /**
     * With substitute(Shape.class, PlainShape.class) registered, a Circle that extends Shape maps
     * to PlainShape; the first matching base in registration order wins.
     */
    private static Class findSubstituteClass( Class klazz ) {
        Class res = null;
        synchronized( substitutableClasses ) {
            for( Class baseClass : substitutableClasses ) {
                if( baseClass.isAssignableFrom(klazz) ) {
                    res = class2substitute.get(baseClass);
                    break;
                }
            }
        }
        return( res );
    }

    /**
     * Places MyMapperWrapper on top of XStream's mapper chain and uses the lenient reflection
     * provider below.
     */
    private static class MyXStream extends XStream {
        public MyXStream() {
            super( new MyReflectionProviderWrapper() );
        }

        @Override
        protected MapperWrapper wrapMapper( MapperWrapper next ) {
            return( new MyMapperWrapper(next) );
        }
    }

    private static class MyMapperWrapper extends MapperWrapper {
        public MyMapperWrapper(MapperWrapper next) {
            super(next);
        }

        @Override
        public boolean shouldSerializeMember(Class definedIn, String fieldName) {
            // Fields declared directly in Object are never written; other declaring classes follow
            // the wrapped mapper.
            return( Object.class != definedIn ? super.shouldSerializeMember(definedIn, fieldName) : false );
        }

        @Override
        public String serializedClass( Class type ) {
            if( null != type ) {
                Class substitute = findSubstituteClass(type);
                if( null != substitute ) {
                    return( super.serializedClass(type) + CLASS_SEPARATOR + super.serializedClass(substitute) );
                }
            }
            return( super.serializedClass(type) );
        }

        @Override
        public Class realClass( String elementName ) {
            final int separatorIndex = elementName.indexOf(CLASS_SEPARATOR);
            // A separator that is missing or at index 0 falls through to resolving the whole name
            // unchanged.
            if( separatorIndex > 0) {
                final String realClassName = elementName.substring(0, separatorIndex);
                final String substituteClassName = elementName.substring(separatorIndex + 1);
                try {
                    return( super.realClass(realClassName) );
                } catch( CannotResolveClassException e ) {
                    try {
                        Class res = super.realClass(substituteClassName);
                        LOG.warning("Class "+realClassName+" not found, substituting with: "+res.getName());
                        return( res );
                    } catch( CannotResolveClassException e2 ) {
                        // Both names failed, so the exception reports the full element name.
                        throw( new CannotResolveClassException(elementName) );
                    }
                }
            }
            return( super.realClass(elementName) );
        }
    }

    /**
     * The system property xstream.reflection.purejava selects PureJavaReflectionProvider;
     * otherwise XStream's JVM picks its best provider.
     */
    private static class MyReflectionProviderWrapper extends ReflectionProviderWrapper {
        public MyReflectionProviderWrapper() {
            super(
                Boolean.getBoolean("xstream.reflection.purejava") ? new PureJavaReflectionProvider() : new com.thoughtworks.xstream.core.JVM().bestReflectionProvider()
            );
        }

        @Override
        public Object newInstance( Class type ) {
            try {
                final Constructor ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                return( ctor.newInstance() );
            } catch( ThreadDeath td ) {
                throw( td );
            } catch( Throwable e ) {
                return( super.newInstance( type ) );
            }
        }

        @Override
        public boolean fieldDefinedInClass( String fieldName, Class type ) {
            boolean res = super.fieldDefinedInClass(fieldName, type);
            if( !res ) {
                res = Serialization.isSubstituteClass(type);
            }
            return( res );
        }

        @Override
        public  Field getField( Class definedIn, String fieldName ) {
            Field f = null;
            try {
                f = super.getField(definedIn, fieldName);
            } catch( ThreadDeath td ) {
                throw( td );
            } catch( Throwable e ) {
                if( !isSubstituteClass(definedIn) ) {
                    throw(new RuntimeException(e));
                }
                Dummy dummy = new Dummy();
                try {
                    // Class.getField finds only public fields, which is why myField is public; if
                    // the lookup fails, null is returned.
                    f = dummy.getClass().getField("myField");
                } catch( NoSuchFieldException | SecurityException ignored ) {
                }
            }
            return( f );
        }

        @Override
        public Class getFieldType( Object object, String fieldName, Class definedIn ) {
            Class res = null;
            try {
                res = super.getFieldType(object, fieldName, definedIn);
            } catch( ThreadDeath td ) {
                throw( td );
            } catch( Throwable e ) {
                if( !isSubstitute(object) ) {
                    throw( new RuntimeException(e) );
                }
                res = Object.class;
            }
            return( res );
        }
    }

    /**
     * Its transient field stands in for any field a substitute class does not declare.
     */
    private static class Dummy {
        public transient Object myField;
    }

    /**
     * Checks registered substitute classes, not base classes; true when klazz is one or extends or
     * implements one.
     */
    private static boolean isSubstituteClass( Class klazz ) {
        synchronized( substitutableClasses ) {
            for( Class clss : class2substitute.values() ) {
                if( clss.isAssignableFrom(klazz) ) {
                    return( true );
                }
            }
            return( false );
        }
    }

    /**
     * Removes all registered substitutes and aliases.
     */
    static void clear() {
        // Existing XStream instances keep their copied aliases but lose substitution at once,
        // because the mapper and reflection wrapper query these tables on each call.
        class2substitute.clear();
        substitutableClasses.clear();
        aliases.clear();
    }
}
