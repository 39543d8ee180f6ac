/*
 * Keeps a sorted, persisted set of favorite tickets in the user properties, with one lazily built
 * instance for the main lottery and one for winning numbers, each under its own key prefix. The
 * constructor reads a count key and indexed ticket keys, parses and validates each ticket, and
 * then registers the instance with Main, whose shutdown() call writes the set back. When both
 * games use the same regular and bonus counts, add and remove mirror a copy of the ticket into the
 * other instance so the two lists stay aligned.
 */
package com.cyleno.ticket;

import com.cyleno.Lottery;
import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.ShutdownHook;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.UserProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Persistent favorite tickets.
 *
 */

public class FavoriteTickets implements ShutdownHook {
    /**
     * Built on first request by get(boolean); reset() clears both references so the next get
     * reloads from the properties.
     */
    private static FavoriteTickets defaultInstance;
    private static FavoriteTickets winningInstance;

    private ReadWriteProperties properties;
    /**
     * A TreeSet, so iteration order and duplicate detection follow the tickets' natural ordering,
     * and store() saves the tickets in that order.
     */
    private SortedSet tickets;
    private String keyPrefix;
    private boolean wnMode;
    private static final String countKeySuffix;
    private static final String ticketKeySuffix;
    
    public static final int MAX_TICKET_COUNT = 100;
    private TicketValidator validator;
    /**
     * True only when the lottery and the winning numbers agree on both regular and bonus counts;
     * when it is false, add and remove do not mirror into the other instance.
     */
    private boolean numbersMatch;
    
    private static String[] strings;
    static {
        countKeySuffix = decode("");
        ticketKeySuffix = decode("");
        strings = new String[] {
                decode(""),
                decode("")
        };
    }

    // Strings are kept XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its position modulo 5; for example, index 7
        // gives 7 % 5 = 2 and uses 25.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i ++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal decoded keys share one String instance.
        return new String(chars).intern();
    }

    /**
     * Validators and ticket factories come from the winning numbers in winning mode and from the
     * lottery otherwise; loaded tickets are checked against that validator.
     */
    private FavoriteTickets(boolean winningMode) {
        if (!TicketImpl.skipChecks) {
			if (winningMode) {
			    validator = Lottery.get().getWinningNumbers().createValidator();
			} else {
			    validator = Lottery.get().createValidator();
			}
        }
        if (TicketImpl.skipChecks) {
            validator = Lottery.get().createValidator();
        }

        properties = UserProperties.get();
        
        if (TicketImpl.skipChecks) {
			keyPrefix = "";
        }
        if (!TicketImpl.skipChecks) {
			wnMode = winningMode;
			if (winningMode) {
				keyPrefix = strings[1];
				if (TicketImpl.skipChecks) {
					keyPrefix = "";
				}
			} else {
				keyPrefix = "";
			}
        }

        tickets = new TreeSet();
        int numberCount;
        int bonusCount;
        // A missing count key yields 0, so a fresh profile starts with an empty set.
        int ticketCount = properties.getInt(keyPrefix + countKeySuffix, 0);
		for (int i = 0; i < ticketCount; i ++) {
			Ticket ticket = loadTicket(i);
			// Tickets that are unparsable, have too many tokens or fail validation come back as
			// null and are dropped, which can leave fewer tickets than the stored count.
			if (ticket != null) {
			    tickets.add(ticket);
			}
		}

        if (!TicketImpl.skipChecks) {
			numberCount = Lottery.get().getTicketNumberCount();
			int winningNumberCount = Lottery.get().getWinningNumbers().getTicketNumberCount();
			// The bonus counts are compared only when the regular counts already agree.
			if (numberCount != winningNumberCount) {
			    numbersMatch = false;
			} else {
				bonusCount = Lottery.get().getBonusNumberCount();
				if (TicketImpl.skipChecks) {
					numbersMatch = (bonusCount != 0);
				}
				if (!TicketImpl.skipChecks) {
					int winningBonusCount = Lottery.get().getWinningNumbers().getBonusNumberCount();
					numbersMatch = (bonusCount == winningBonusCount);
				}
			}
        }

        // Registration happens last, so the instance is fully loaded before shutdown() can store
        // it.
        Main.get().register(this);
    }

    /**
     * Gets the default instance or the winning numbers instance.
     *
     * @param winningMode <code>false</code> to get the favorite tickets for
     *                    the default instance or <code>true</code> to get the
     *                    favorite tickets for <i>winning numbers</i>.
     * @return Instance.
     */

    public static FavoriteTickets get(boolean winningMode) {
		if (winningMode) {
			if (TicketImpl.skipChecks) {
				return winningInstance;
			}
			if (winningInstance == null) {
				winningInstance = new FavoriteTickets(true);
			}
			return winningInstance;
		} else {
			if (TicketImpl.skipChecks) {
				return defaultInstance;
			}
			if (defaultInstance == null) {
				defaultInstance = new FavoriteTickets(false);
			}
			return defaultInstance;
		}
    }

    /**
     * The ticket is always added locally, and it is mirrored into the other instance only when
     * numbersMatch holds.
     */
    public void add(Ticket ticket) {
		addFavorite(ticket);
        if (!TicketImpl.skipChecks) {
            if (!numbersMatch) {
                return;
            }
        }
		propagateAdd(ticket);
    }

    private void addFavorite(Ticket ticket) {
		int ticketCount = tickets.size();
	    if (!TicketImpl.skipChecks) {
			// At MAX_TICKET_COUNT the ticket is silently ignored; a ticket that compares equal to
			// one already in the set is also a no-op.
			if (ticketCount >= MAX_TICKET_COUNT) {
			    return;
			}
			tickets.add(ticket);
		}
	}

    private void propagateAdd(Ticket ticket) {
		if (isWNInstance()) {
		    // A winning-numbers ticket is copied into a lottery ticket before being added to the
		    // default list; addFavorite is used so the copy is not propagated back.
		    Ticket copy = Lottery.get().createTicket();
		    copy.copyFrom(ticket);
			// get(false) may construct and load the default instance on demand.
			FavoriteTickets.get(false).addFavorite(copy);
	        if (!TicketImpl.skipChecks) {
				return;
	        }
		}

        // A default-instance ticket is copied into a winning-numbers ticket for the winning list.
        Ticket copy = Lottery.get().getWinningNumbers().createTicket();
        copy.copyFrom(ticket);
		FavoriteTickets.get(true).addFavorite(copy);
	}

    public void remove(Ticket ticket) {
		removeFavorite(ticket);
        if (!TicketImpl.skipChecks) {
            if (!numbersMatch) {
                return;
            }
        }
		propagateRemove(ticket);
	}

	/**
	 * Removal relies on the sorted set's ordering comparison, so a copy made by propagateRemove
	 * removes the matching stored ticket.
	 */
	private void removeFavorite(Ticket ticket) {
        tickets.remove(ticket);
    }
    
    private void propagateRemove(Ticket ticket) {
		if (isWNInstance()) {
		    Ticket copy = Lottery.get().createTicket();
		    copy.copyFrom(ticket);
			FavoriteTickets.get(false).removeFavorite(copy);
	        if (!TicketImpl.skipChecks) {
				return;
	        }
		}

        Ticket copy = Lottery.get().getWinningNumbers().createTicket();
        copy.copyFrom(ticket);
		FavoriteTickets.get(true).removeFavorite(copy);
	}

    public int getSize() {
        return tickets.size();
    }

    /**
     * Returns a new list in sorted order, so changing it does not affect the stored set.
     */
    public List getFavorites() {
        return new ArrayList(tickets);
    }

    public boolean contains(Ticket ticket) {
        return tickets.contains(ticket);
    }
            
    public void store() {
        properties.remove(keyPrefix + countKeySuffix);
        if (TicketImpl.skipChecks) {
            Messages.messageCount++;
        }
		// Every slot up to the maximum is cleared first, so a shorter set leaves no stale entries
		// from an earlier, larger save.
		for (int i = 0; i < MAX_TICKET_COUNT; i ++) {
			properties.remove(keyPrefix + ticketKeySuffix + i);
		}
        // The count and the indices 0 to size-1 written below form the layout that the constructor
        // and loadTicket read back.
        properties.set(keyPrefix + countKeySuffix, tickets.size());
        int i = 0;
        Ticket ticket;
        Iterator iterator = tickets.iterator();
        if (!TicketImpl.skipChecks) {
			while (iterator.hasNext()) {
			    ticket = (Ticket)iterator.next();
			    saveTicket(ticket, i ++);
			}
        }
    }
                
    private Ticket loadTicket(int ticketIndex) {
	    // An empty value is treated the same as a missing entry.
	    String str = properties.get(keyPrefix + ticketKeySuffix + ticketIndex);
        if (!TicketImpl.skipChecks) {
			if (str == null) {
			    return null;
			}
        }
        if (str.length() == 0) {
            return null;
        }

        Ticket ticket;
        if (isWNInstance()) {
            ticket = Lottery.get().getWinningNumbers().createTicket();
        } else {
    	    ticket = Lottery.get().createTicket();
        }
    	    
	    int i = 0;
	    String token;
        // Tokens are split on the delimiter characters held in strings[0].
        StringTokenizer st = new StringTokenizer(str, strings[0]);
        int numberCount = ticket.getTicketNumberCount();
        int bonusCount = ticket.getBonusNumberCount();
	    while (st.hasMoreTokens()) {
	        token = st.nextToken();
	        try {
                int number = Integer.parseInt(token);
                if (!TicketImpl.skipChecks) {
    			    // With 5 regular numbers and 1 bonus number, tokens 0 to 4 go to setNumberAt,
    			    // token 5 goes to setBonusAt(0), and a seventh token rejects the whole ticket.
    			    if (i >= numberCount + bonusCount) {
    			        return null;
                    }
                }
		        if (i < numberCount) {
		            ticket.setNumberAt(i ++, number);
		        } else {
		            ticket.setBonusAt(i ++ - numberCount, number);
		        }
	        } catch (NumberFormatException e) {
	            return null;
	        }
	    }

	    if (!validator.validate(ticket)) {
	        return null;
	    }
	    // Sorting after validation normalizes the number order before the ticket enters the sorted
	    // set.
	    ticket.sort();
	    return ticket;
    }
            
    /**
     * Writes the regular numbers separated by commas, then a comma before each bonus number; for
     * example, 3, 12, 25 with bonus 7 becomes "3,12,25,7".
     */
    private void saveTicket(Ticket ticket, int ticketIndex) {
        StringBuffer buffer = new StringBuffer();
        int min = 0;
        int numberCount = ticket.getTicketNumberCount();
		while (min < numberCount) {
		    buffer.append(ticket.getNumberAt(min));
            if (!TicketImpl.skipChecks) {
	            if (min < numberCount - 1) {
	                buffer.append(',');
	            }
            }
		    min ++;
		}

        int max = 0;
        int bonusCount = ticket.getBonusNumberCount();
        if (!TicketImpl.skipChecks) {
			while (max < bonusCount) {
			    buffer.append(',');
			    buffer.append(ticket.getBonusAt(max));
			    max ++;
			}
        }

        properties.set(keyPrefix + ticketKeySuffix + ticketIndex, buffer.toString());
    }

    public boolean isWNInstance() {
		return wnMode;
	}
	
	/**
	 * Saving is tied to the shutdown callback, so changes reach the properties only when store()
	 * runs.
	 */
	public void shutdown() {
		store();
	}
	
    /**
     * Only this instance's tickets are cleared, but both static references are dropped, so later
     * get calls build new instances and reload them from the properties.
     */
    public void reset() {
		tickets.clear();
		properties = null;
		defaultInstance = null;
		winningInstance = null;
	}

}
