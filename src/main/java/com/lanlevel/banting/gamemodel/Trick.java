/*
 * Represents a group of cards played together, classifies it into a TrickType when constructed,
 * and ranks it against another group. canBeat and compareTo both sort each trick's cards by rank
 * in place. They then compare one deciding card at a fixed position chosen by trick type, with
 * extra rules for five-card straights whose top sorted card is a TWO. Valid five-card tricks of
 * different types are ordered by TrickType's declaration order. toInt and fromInt pack up to five
 * 6-bit card values plus a 2-bit size code into one int and back, and TrickComparator exposes
 * compareTo for sorting.
 */
package com.lanlevel.banting.gamemodel;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;

import java.util.Comparator;

/**
 * 该类代表一次同时打出的卡牌（出牌轮）
 */
public class Trick implements Comparable<Trick> {

    /**
     * Owned copy whose order canBeat and compareTo change in place, so toInt encodes whatever
     * order the cards have at that moment.
     */
    private final Array<Card> cards;
    /**
     * Computed once at construction and never recomputed, even when the card order changes later.
     */
    private final TrickType type;

    /**
     * Always SINGLE, whatever card is passed, including null.
     */
    public Trick(Card card) {
        cards = new Array<Card>(true, 1, Card.class);
        cards.add(card);
        type = TrickType.SINGLE;
    }

    public Trick(Card card1, Card card2) {
        cards = new Array<Card>(true, 2, Card.class);
        cards.add(card1);
        cards.add(card2);
        type = TrickType.isPairs(card1, card2) ? TrickType.PAIRS
                : TrickType.INVALID;
    }

    public Trick(Card card1, Card card2, Card card3) {
        cards = new Array<Card>(true, 3, Card.class);
        cards.add(card1);
        cards.add(card2);
        cards.add(card3);
        type = TrickType.isTriples(card1, card2, card3) ? TrickType.TRIPLES
                : TrickType.INVALID;
    }

    public Trick(Card card1, Card card2, Card card3, Card card4, Card card5) {
        cards = new Array<Card>(true, 5, Card.class);
        cards.add(card1);
        cards.add(card2);
        cards.add(card3);
        cards.add(card4);
        cards.add(card5);
        // Sorted by the cards' natural order before classification, so a five-card trick rebuilt
        // by fromInt comes back in sorted order rather than in its encoded order.
        Sort.instance().sort(cards);
        type = TrickType.getFromFiveCards(cards);
    }

    /**
     * 默认的构造函数 创建一个没有牌的无效出牌轮
     */
    public Trick() {
        cards = new Array<Card>(true, 0, Card.class);
        type = TrickType.INVALID;
    }

    /**
     * Copies the given array, so later changes to the caller's array (Hand clearing its selection,
     * for instance) do not alter this trick; classification reads the same cards.
     */
    public Trick(Array<Card> cards) {
        this.cards = new Array<Card>(cards);
        type = TrickType.getFromCards(cards);
    }

    public TrickType getType() {
        return type;
    }

    public Array<Card> getCards() {
        return cards;
    }

    public boolean isValid() {
        return getType() != TrickType.INVALID;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Card card : getCards()) {
            stringBuilder.append(card.getValueName());
        }
        return "Trick type: " + getType() + " Cards: " + stringBuilder.toString();
    }

    /**
     * 判断这次出牌轮能否压过另一次。另一次为空或无效时总是返回true。
     */
    public boolean canBeat(Trick other) {
        // An absent or invalid trick to beat means the player is leading, so this returns true
        // even when this trick is itself invalid.
        if (other == null || !other.isValid()) {
            return true;
        }
        // Sizes must match, so a pair never beats a single whatever the ranks.
        if (getCards().size != other.getCards().size || !isValid()) {
            return false;
        }

        boolean canBeat = true;
        Comparator<Card> rank = new Card.CardValueByRankComparator();
        // Sorting places the deciding cards at fixed positions, and it reorders the other trick's
        // cards as well as this one's.
        Sort.instance().sort(getCards(), rank);
        Sort.instance().sort(other.getCards(), rank);
        if (getType() == TrickType.SINGLE && other.getType() == TrickType.SINGLE) {
            canBeat = getCards().get(0).compareValueByRank(other.getCards().get(0)) > 0;
        } else if (getType() == TrickType.PAIRS && other.getType() == TrickType.PAIRS) {
            // After the rank sort, index 1 holds the higher-ranked card of the pair.
            canBeat = getCards().get(1).compareValueByRank(other.getCards().get(1)) > 0;
        } else if (getType() == TrickType.TRIPLES && other.getType() == TrickType.TRIPLES) {
            // Index 2 holds the highest-ranked card of the triple.
            canBeat = getCards().get(2).compareValueByRank(other.getCards().get(2)) > 0;
        } else if (getCards().size == 5 && other.getCards().size == 5) {
            if (getType() == other.getType()) {
                switch (getType()) {
                    case STRAIGHT:
                    case STRAIGHT_FLUSH:
                        // Straights are grouped by where TWO, the top rank in rank order (the run
                        // isDragon checks goes THREE up to TWO), lands after sorting. A straight
                        // without TWO beats every straight ending in TWO, and one ending in TWO
                        // beats one ending in ACE, TWO. Within a group, index 4, 3 or 2 decides.
                        // Example: sorted [3,4,5,6,2] beats [3,4,5,A,2] because the other's index
                        // 3 is ACE.
                        if (getCards().get(4).getRank() == Card.CardRank.TWO) {
                            if (getCards().get(3).getRank() == Card.CardRank.ACE) {
                                if (other.getCards().get(4).getRank() == Card.CardRank.TWO && other.getCards().get(3).getRank() == Card.CardRank.ACE) {
                                    canBeat = getCards().get(2).compareValueByRank(other.getCards().get(2)) > 0;
                                } else {
                                    canBeat = false;
                                }
                            } else {
                                if (other.getCards().get(4).getRank() == Card.CardRank.TWO) {
                                    if (other.getCards().get(3).getRank() == Card.CardRank.ACE) {
                                        canBeat = true;
                                    } else if (getCards().get(3).compareValueByRank(other.getCards().get(3)) > 0) {
                                        canBeat = true;
                                    } else {
                                        canBeat = false;
                                    }
                                } else {
                                    canBeat = false;
                                }
                            }
                        } else {
                            if (other.getCards().get(4).getRank() == Card.CardRank.TWO) {
                                canBeat = true;
                            } else if (getCards().get(4).compareValueByRank(other.getCards().get(4)) > 0) {
                                canBeat = true;
                            } else {
                                canBeat = false;
                            }
                        }
                        break;
                    case FLUSH:
                    case ROYAL_FLUSH:
                        // Flushes compare only their top sorted card, and do so by suit rather
                        // than by rank.
                        canBeat = getCards().get(4).compareValueBySuit(other.getCards().get(4)) > 0;
                        break;
                    case FOUR_OF_A_KIND:
                    case FULL_HOUSE:
                        // In a rank-sorted full house or four of a kind the middle card always
                        // belongs to the larger group: [5,5,5,9,9] gives 5 and [4,4,9,9,9] gives
                        // 9, so the higher triple or quad wins regardless of the kicker.
                        canBeat = getCards().get(2).compareValueByRank(other.getCards().get(2)) > 0;
                        break;
                    case INVALID:
                    default:
                        canBeat = false;
                        break;
                }
            } else {
                // Different five-card types: the type declared later in TrickType wins, since enum
                // compareTo follows declaration order.
                canBeat = getType().compareTo(other.getType()) > 0;
            }
        } else {
            // Valid tricks of equal size under five cards whose types differ cannot beat each
            // other.
            canBeat = false;
        }

        return canBeat;
    }

    /**
     * 比较两次出牌轮的大小，无效的出牌轮总是较小。
     *
     * @param other 被比较的出牌轮
     */
    @Override
    public int compareTo(Trick other) {
        // Follows canBeat's rules but returns a sign. Different sizes are ordered by card count,
        // so any valid five-card trick ranks above a valid triple, and an equal deciding card
        // gives 0 where canBeat would give false.
        if (other == null) {
            throw new IllegalArgumentException("other cannot be null");
        }
        int comparedValue;
        if (!isValid()) {
            comparedValue = -1;
        } else if (!other.isValid()) {
            comparedValue = 1;
        } else {
            if (getCards().size != other.getCards().size) {
                comparedValue = Integer.compare(getCards().size, other.getCards().size);
            } else {
                Comparator<Card> rank = new Card.CardValueByRankComparator();
                // Sorts both tricks in place, just as canBeat does.
                Sort.instance().sort(getCards(), rank);
                Sort.instance().sort(other.getCards(), rank);

                if (getType() == TrickType.SINGLE && other.getType() == TrickType.SINGLE) {
                    comparedValue = getCards().get(0).compareValueByRank(other.getCards().get(0));
                } else if (getType() == TrickType.PAIRS && other.getType() == TrickType.PAIRS) {
                    comparedValue = getCards().get(1).compareValueByRank(other.getCards().get(1));
                } else if (getType() == TrickType.TRIPLES && other.getType() == TrickType.TRIPLES) {
                    comparedValue = getCards().get(2).compareValueByRank(other.getCards().get(2));
                } else if (getCards().size == 5 && other.getCards().size == 5) {
                    if (getType() == other.getType()) {
                        switch (getType()) {
                            case STRAIGHT:
                            case STRAIGHT_FLUSH:
                                // Same straight ordering as canBeat: -1 where canBeat gives false,
                                // 1 where it gives true without comparing cards, otherwise the
                                // rank comparison at index 2, 3 or 4.
                                comparedValue = getCards().get(4).getRank() ==
                                        Card.CardRank.TWO ? (getCards().get(3).getRank() ==
                                        Card.CardRank.ACE ? (other.getCards().get(4).getRank() ==
                                        Card.CardRank.TWO && other.getCards().get(3).getRank() ==
                                        Card.CardRank.ACE ? getCards().get(2).compareValueByRank(
                                        other.getCards().get(2)) : -1) :
                                        (other.getCards().get(4).getRank() ==
                                                Card.CardRank.TWO ? (other.getCards().get(3).getRank() ==
                                                Card.CardRank.ACE ? 1 : getCards().get(3).compareValueByRank(
                                                other.getCards().get(3))) : -1)) :
                                        (other.getCards().get(4).getRank() ==
                                                Card.CardRank.TWO ? 1 : getCards().get(4).compareValueByRank(
                                                other.getCards().get(4)));
                                break;
                            case FLUSH:
                            case ROYAL_FLUSH:
                                comparedValue = getCards().get(4).compareValueBySuit(other.getCards().get(4));
                                break;
                            case FULL_HOUSE:
                            case FOUR_OF_A_KIND:
                                comparedValue = getCards().get(2).compareValueByRank(other.getCards().get(2));
                                break;
                            case INVALID:
                            default:
                                comparedValue = 0;
                        }
                    } else {
                        comparedValue = getType().compareTo(other.getType());
                    }
                } else {
                    comparedValue = 0;
                }
            }
        }
        return comparedValue;
    }

    /**
     * 将这个出牌轮转换为4字节的整型数。
     * 最高2位表示牌数（0:1张，1:2张，2:3张，3:5张），
     * 从最低位起每6位依次存放一张牌的值。
     * @return 编码后的整型数，牌数不是1、2、3、5时返回0
     */
    public int toInt() {
        // Each card value must fit in 6 bits, since fromInt masks fields with 0x3F and a larger
        // value would spill into the next field. Example: a pair with values 5 and 9 gives
        // 0x40000000 + 5 + (9 << 6) = 0x40000245.
        int retVal = 0;
        if (getCards().size == 1) {
            retVal |= 0x00000000;
            retVal += cards.get(0).getValue() << 0;
        } else if (getCards().size == 2) {
            retVal |= 0x40000000;
            retVal += cards.get(0).getValue() << 0;
            retVal += cards.get(1).getValue() << CARD2_SHIFT;
        } else if (getCards().size == 3) {
            retVal |= 0x80000000;
            retVal += cards.get(0).getValue() << 0;
            retVal += cards.get(1).getValue() << CARD2_SHIFT;
            retVal += cards.get(2).getValue() << CARD3_SHIFT;
        } else if (getCards().size == 5) {
            // Setting bit 31 makes every five-card encoding a negative int, which fromInt handles
            // by reading the size with an unsigned shift.
            retVal |= 0xC0000000;
            retVal += cards.get(0).getValue() << 0;
            retVal += cards.get(1).getValue() << CARD2_SHIFT;
            retVal += cards.get(2).getValue() << CARD3_SHIFT;
            retVal += cards.get(3).getValue() << CARD4_SHIFT;
            retVal += cards.get(4).getValue() << CARD5_SHIFT;
        }
        return retVal;
    }

    /**
     * The size code sits in bits 30 and 31 above the five card fields, which fill bits 0 to 29.
     */
    private static final int SIZE_SHIFT = 30;
    /**
     * Masks one 6-bit card field once it has been shifted down to bit 0.
     */
    private static final int CARD1_MASK = 0x0000003F;
    private static final int CARD2_SHIFT = 6;
    private static final int CARD3_SHIFT = 12;
    private static final int CARD4_SHIFT = 18;
    private static final int CARD5_SHIFT = 24;

    /**
     * 与toInt()方法相反，将整型数转换回出牌轮
     *
     * @param cards 要被转换的整型数
     * @return 返回提取到的出牌轮。如果整型数格式有问题则返回null
     */
    public static Trick fromInt(int cards) {
        Trick trick = null;
        // An unsigned shift yields 0 to 3 even for negative input, so every int falls into one of
        // the four branches.
        int size = cards >>> SIZE_SHIFT;
        if (size == 0) {
            // The masked value is 0 to 63, so the byte cast never changes it.
            Card card = Card.parse((byte)(cards & CARD1_MASK));
            trick = new Trick(card);
        } else if (size == 1) {
            Card card1 = Card.parse((byte)(cards & CARD1_MASK));
            Card card2 = Card.parse((byte)(cards >>> CARD2_SHIFT & CARD1_MASK));
            // The type is not stored in the encoding; the two- and three-card constructors work it
            // out again from the decoded cards.
            trick = new Trick(card1, card2);
        } else if (size == 2) {
            Card card1 = Card.parse((byte)(cards & CARD1_MASK));
            Card card2 = Card.parse((byte)(cards >>> CARD2_SHIFT & CARD1_MASK));
            Card card3 = Card.parse((byte)(cards >>> CARD3_SHIFT & CARD1_MASK));
            trick = new Trick(card1, card2, card3);
        } else if (size == 3) {
            Card card1 = Card.parse((byte)(cards & CARD1_MASK));
            Card card2 = Card.parse((byte)(cards >>> CARD2_SHIFT & CARD1_MASK));
            Card card3 = Card.parse((byte)(cards >>> CARD3_SHIFT & CARD1_MASK));
            Card card4 = Card.parse((byte)(cards >>> CARD4_SHIFT & CARD1_MASK));
            Card card5 = Card.parse((byte)(cards >>> CARD5_SHIFT & CARD1_MASK));
            // Goes through the sorting constructor, so the cards may come back in a different
            // order than they were encoded.
            trick = new Trick(card1, card2, card3, card4, card5);
        }
        return trick;
    }

    public boolean containCard(Card card) {
        // The false flag makes contains match with equals rather than identity.
        return cards.contains(card, false);
    }


    public static final class TrickComparator implements Comparator<Trick> {

        /**
         * 使用compareTo()比较两次出牌轮，任一为null时抛出异常。
         *
         * @param self 用于比较的出牌轮
         * @param other 另一个用于比较的出牌轮
         */
        @Override
        public int compare(Trick self, Trick other) {
            // Null arguments raise IllegalArgumentException before delegating; compareTo itself
            // checks only its other argument.
            if (self == null) {
                throw new IllegalArgumentException("self cannot be null");
            }
            if (other == null) {
                throw new IllegalArgumentException("other cannot be null");
            }
            return self.compareTo(other);
        }
    }
}
