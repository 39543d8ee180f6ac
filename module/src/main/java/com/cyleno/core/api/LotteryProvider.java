package com.cyleno.core.api;

import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.wn.DrawFactory;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.core.api.wn.WinningNumbers;
import com.cyleno.core.impl.ByteTicketFactoryImpl;
import com.cyleno.core.impl.PkgAccessor;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.core.impl.io.ByteTicketFileManagerImpl;
import com.cyleno.core.impl.io.TicketFileManagerImpl;
import com.cyleno.core.impl.preferences.ElPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.w3c.dom.Document;

/** This is the "factory" for {@code Lottery} constructors.
 *
 * <p><strong>This class is intended for implementors only.</strong></p>
 *
 */
public abstract class LotteryProvider {
  private final String lotteryType;

  /** Initializes a new instance of LotteryProvider with specified {@code lotteryType}.
   *
   * @param lotteryType The type of this provider.
   */
  protected LotteryProvider(String lotteryType) {
    this.lotteryType = lotteryType;
  }

  /** Gets the type of this lottery provider.
   *
   * @return The type of this lottery provider.
   */
  public final String getLotteryType() {
    return lotteryType;
  }

  /**
   * Each step adds its result to the local content before the next step runs, because later steps
   * query lkp for what earlier steps put there. Reordering these steps can make a lookup come back
   * empty or fall back to a registered default.
   */
  public final Lottery createLotteryFrom(LotteryDescription description,
                                           File lotteryDir, Document document,
                                           TicketConfig betConfig, TicketConfig wnConfig)
      throws IOException, UnsupportedLotteryException {

    // A provider builds only lotteries of its own type. The check runs before any lookup or
    // preferences are created.
    if(!getLotteryType().equals(description.getLotteryType())) {
        throw new IllegalArgumentException("Lottery type mismatch, provider's type: " +
                getLotteryType() + ", description type: " + description.getLotteryType());
    }

    InstanceContent lookupContent = new InstanceContent();
    InstanceContent extraContents = new InstanceContent();
    // Lookup order decides which instance wins: first the instances added here, then parser
    // contributions, then the "Lottery/<type>" folder, then the global default. Anything added to
    // lookupContent therefore overrides a registered instance of the same type.
    Lookup lkp = new ProxyLookup(
        // local content by instances
        new AbstractLookup(lookupContent),
        // will be used by lottery parsers
        new AbstractLookup(extraContents),
        Lookups.forPath("Lottery/" + getLotteryType()),
        Lookup.getDefault());

    lookupContent.add(lotteryDir);
    lookupContent.add(document);
    lookupContent.add(description);
    lookupContent.add(this);

    ServiceRegistry registry = new ServiceRegistry();
    lookupContent.add(registry);
    
    Preferences prefs = ElPreferences.root(lotteryDir);
    lookupContent.add(prefs);

    // The subclass may reject the configuration here. This happens before betConfig is published
    // or used to build a factory.
    validateTicketConfig(betConfig, wnConfig);
    lookupContent.add(betConfig);

    TicketFactory factory = createTicketFactory(betConfig);
    lookupContent.add(factory);

    // A TicketValidator.Factory registered in the type folder or the default lookup takes
    // precedence. The built-in default is used only when none is found.
    TicketValidator.Factory validatorFactory = createTicketValidatorFactory(lkp);
    lookupContent.add(validatorFactory);

    // The validator is created from a lookup that already holds betConfig, the ticket factory and
    // the validator factory.
    TicketValidator validator = validatorFactory.createValidator(lkp);
    lookupContent.add(validator);

    TicketSorter sorter = createTicketSorter(lkp);
    lookupContent.add(sorter);

    // These two calls only verify that matchers can be created. The matchers themselves are not
    // kept.
    checkTicketMatcher(lkp, betConfig);
    checkDrawMatcher(lkp, wnConfig, betConfig);

    // The implementation is added before TicketFileManager.create runs, so that call can see it
    // through the same lookup.
    TicketFileManagerImpl fileManagerImpl = new ByteTicketFileManagerImpl(lkp);
    lookupContent.add(fileManagerImpl);

    TicketFileManager fileManager = TicketFileManager.create(lkp);
    lookupContent.add(fileManager);

    // wnConfig is subject to the same highest-number limit as betConfig.
    TicketFactory wnFactory = createTicketFactory(wnConfig);
    DrawFactory drawFactory = WnAccessor.DEFAULT.createDrawFactory(wnFactory);
    lookupContent.add(drawFactory);

    // The package is created last among the core services, so the lookup it receives already holds
    // the factories, the sorter and the file managers.
    TicketPackage pkg = PkgAccessor.DEFAULT.createTicketPackage(lkp);
    lookupContent.add(pkg);
    
    // initialize other lottery services
    registry.add(PkgAccessor.DEFAULT.getLotteryService(pkg));

    // Parsers see everything added so far. What they contribute goes into extraContents, which
    // ranks below the local instances.
    initLotteryServices(lkp, extraContents, registry);

    // This runs after the parsers, so a WinningNumbers instance contributed by a parser can be
    // found.
    Comparable drawScheduleConfiguration = getDrawScheduleConfiguration(lkp);

    LotteryConfig lotteryConfig = new LotteryConfig(betConfig, wnConfig,
            drawScheduleConfiguration);
    lookupContent.add(lotteryConfig);
    
    // Services in the registry are collected here but not initialized.
    return new Lottery(lkp);
  }

  /** Creates a {@code TicketFactory} using specified ticket configuration.
   * 
   * @param config The ticket configuration.
   *
   * @return The ticket factory.
   *
   * @throws UnsupportedLotteryException In case the requested lottery configuration is not
   *      supported.
   */
  protected final TicketFactory createTicketFactory(TicketConfig config)
          throws UnsupportedLotteryException {
    Parameters.notNull("config", config);

    TicketFactory result = null;

    int maxNumber = config.getHighestPossibleNumber();

    // Numbers above 254 are rejected because only the byte-based ticket implementation exists. A
    // highest number of 254 passes and 255 throws.
    if(maxNumber > 254) {
      throw new UnsupportedLotteryException(NbBundle.getMessage(LotteryProvider.class,
                "Err_MaxNumberTooBig", maxNumber));
    } else {
      result = new TicketFactory(new ByteTicketFactoryImpl(config));
    }

    return result;
  }

  /** Gets a {@code TicketValidator.Factory} from the specified lookup.
   * 
   * @param lkp The lookup used to query the registered {@code TicketValidator.Factory}.
   *
   * @return The registered validator factory or a default one if none is registered.
   *
   * @throws UnsupportedLotteryException In case the requested lottery configuration is not
   *      supported.
   */
  protected final TicketValidator.Factory createTicketValidatorFactory(Lookup lkp)
          throws UnsupportedLotteryException {
    Parameters.notNull("lookup", lkp);

    // A registered factory wins. DefaultTicketValidator.Factory is the fallback.
    TicketValidator.Factory factory = lkp.lookup(TicketValidator.Factory.class);

    if(null == factory) {
      factory = new DefaultTicketValidator.Factory();
    }

    return factory;
  }

  /** Creates a {@code TicketSorter} from the specified {@code lookup}.
   *
   * @param lkp The lookup used to query the registered {@code TicketSorter.Factory}.
   *
   * @return The ticket sorter.
   *
   * @throws UnsupportedLotteryException In case the requested lottery configuration is not
   *      supported.
   */
  protected final TicketSorter createTicketSorter(Lookup lkp)
          throws UnsupportedLotteryException {
    Parameters.notNull("lookup", lkp);

    TicketSorter.Factory factory = lkp.lookup(TicketSorter.Factory.class);

    // Unlike the validator, there is no default sorter, so a missing factory makes the lottery
    // unsupported.
    if(null == factory) {
      throw new UnsupportedLotteryException("No TicketSorter.Factory found.");
    }

    return factory.createSorter(lkp);
  }

  /** Makes sure that at least one {@code TicketMatcher} implementation is available for the
   * specified {@code config}.
   *
   * @param lkp The lookup used to query the registered {@code TicketMatcher.Factory}.
   *
   * @param config The ticket config used to check if there is an available ticket matcher.
   *
   * @throws UnsupportedLotteryException In case the requested lottery configuration is not
   *      supported.
   */
  void checkTicketMatcher(Lookup lkp, TicketConfig config)
          throws UnsupportedLotteryException {
    Parameters.notNull("lookup", lkp);
    Parameters.notNull("config", config);

    TicketMatcher.Factory factory = lkp.lookup(TicketMatcher.Factory.class);

    if(null == factory) {
      throw new UnsupportedLotteryException("No TicketMatcher.Factory found.");
    }

    // A factory that returns null signals that it cannot handle this configuration.
    if(null == factory.createTicketMatcher(lkp, config)) {
      throw new UnsupportedLotteryException("No TicketMatcher available.");
    }
  }
  
  /** Makes sure that at least one {@code DrawMatcher} implementation is available for the
   * specified configurations.
   *
   * @param lkp The lookup used to query the registered {@code DrawMatcher.Factory}.
   *
   * @param wnConfig The winning numbers ticket config used to check if there is an available draw
   *      matcher.
   *
   * @param pkgConfig The package ticket config used to check if there is an available draw
   *      matcher.
   *
   * @throws UnsupportedLotteryException In case the requested lottery configuration is not
   *      supported.
   */
  void checkDrawMatcher(Lookup lkp, TicketConfig wnConfig, TicketConfig pkgConfig)
          throws UnsupportedLotteryException {
    Parameters.notNull("lookup", lkp);
    Parameters.notNull("wnConfig", wnConfig);
    Parameters.notNull("pkgConfig", pkgConfig);

    DrawMatcher.Factory factory = lkp.lookup(DrawMatcher.Factory.class);

    if(null == factory) {
      throw new UnsupportedLotteryException("No DrawMatcher.Factory found.");
    }

    if(null == factory.createDrawMatcher(lkp, wnConfig, pkgConfig)) {
      throw new UnsupportedLotteryException("No DrawMatcher available.");
    }
  }

  /** Used by the derived class to validate the supplied bet and win. numbers ticket configurations.
   * 
   * @param betConfig The bet numbers ticket configuration to validate.
   *
   * @param wnConfig The win numbers ticket configuration to validate.
   *
   * @throws UnsupportedLotteryException In case one or both of the specified ticket configurations
   *      are not valid in the context of this provider.
   *
   * @throws IOException If an I/O error occurs while trying to load additional configuration
   *      that is required for successful ticket configuration validation.
   */
  protected abstract void validateTicketConfig(TicketConfig betConfig, TicketConfig wnConfig)
            throws UnsupportedLotteryException, IOException;

  /**
   * Parsers run in the order of the "Lottery/Parsers" folder. They all share one extraContents, so
   * a later parser can see instances an earlier one added. An exception from any parser aborts
   * lottery creation.
   */
  private final void initLotteryServices(Lookup lkp,
          InstanceContent lotteryServices, ServiceRegistry registry)
          throws UnsupportedLotteryException {
    
    Lookup parsersLookup = Lookups.forPath("Lottery/Parsers");
    Collection<? extends LotteryParser> parsers =
            parsersLookup.lookupAll(LotteryParser.class);

    for(LotteryParser lp : parsers) {
      // services already held by this parser from earlier lotteries
      List<LotteryService> previous = new ArrayList<LotteryService>(lp.getServices());

      // Local content ranks first, so this finds the Document that createLotteryFrom added.
      lp.parse(lkp.lookup(Document.class), lkp, lotteryServices);
      
      // get registered services
      List<LotteryService> services = lp.getServices();
      for(LotteryService s : services) {
        if(!previous.contains(s)) {
          registry.add(s);
        }
      }
    }
  }

  /** Tries to obtain the draw schedule configuration for this lottery.
   *
   * @param lkp The lookup used to query the registered {@code WinningNumbers} implementation.
   *
   * @return The draw schedule configuration for this lottery.
   */
  final Comparable getDrawScheduleConfiguration(Lookup lkp) {
    // A null result from either the lookup or WnAccessor falls through to the placeholder below.
    Comparable drawScheduleConfiguration = null;
    
    WinningNumbers wn = lkp.lookup(WinningNumbers.class);
    if(null == wn) {
      Logger.getLogger(LotteryProvider.class.getName()).log(Level.CONFIG,
              "Winning Numbers implementation not available.");
    } else {
      drawScheduleConfiguration = WnAccessor.DEFAULT.getConfig(wn);
    }
    
    if(null == drawScheduleConfiguration) {
      Logger.getLogger(LotteryProvider.class.getName()).log(Level.CONFIG,
              "Draw schedule implementation not available.");
      // The placeholder's compareTo always returns 1. It never reports equality, not even with
      // itself.
      drawScheduleConfiguration = new Comparable() {
        public int compareTo(Object o) {
          return 1;
        }
      };
    }
    
    return drawScheduleConfiguration;
  }

}
