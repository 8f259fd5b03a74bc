/*
 * Recognises where a Markdown block starts, one rule per instance: kind picks the rule tryStart
 * applies to the current line (0 table, 1 block quote, 2 fenced code, 3 ATX or setext heading, 4
 * HTML block, 5 indented code, 6 list item, any other value a thematic break). Each rule reads the
 * position fields of the DocumentReader, and some also read the open paragraph text or the matched
 * parser. A rule returns null when the line does not start its block. Otherwise it returns a
 * BlockStartResult with the new parsers and where the line continues, plus replaceActive when the
 * new block takes over the paragraph.
 */
package app.markdown.parser;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.strings.StringDecryptor;

import org.commonmark.ext.gfm.tables.TableCell.Alignment;

import blockparsing.BaseBlockParser;
import blockparsing.ParseState;

import matching.MatchedParser;

import blocks.BlockStartResult;
import blocks.BreakParser;
import blocks.DocumentReader;
import blocks.FenceParser;
import blocks.HtmlParser;
import blocks.LeafBlockParser;
import blocks.ListMarker;
import blocks.ListParser;
import blocks.PatchRequest;
import blocks.QuoteParser;

import parsing.Escapes;

import org.commonmark.node.BulletList;
import org.commonmark.node.ListBlock;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;

public final class BlockStartFactory {
	/**
	 * Fixed at construction; values outside 0 to 6 all reach the thematic-break default.
	 */
	public final int kind;

	public BlockStartFactory(int kind) {
		this.kind = kind;
	}

	/**
	 * Every case casts parser to DocumentReader, so callers must pass one; state supplies the open
	 * paragraph text and the matched parser.
	 */
	public final BlockStartResult tryStart(ParseState parser, MatchedParser state) {
		switch (this.kind) {
			case 0: {
				// table: a delimiter row below the header line
				DocumentReader data = (DocumentReader) parser;
				CharSequence line = data.line;
				StringBuilder lastLine = state.paragraphContent();
				// Only tried while a paragraph is open whose text contains the first
				// StringDecryptor value and lacks the second; otherwise null without scanning the
				// line.
				if (lastLine != null && lastLine.toString().contains(StringDecryptor.decrypt(3829024225545654133L)) && !lastLine.toString().contains(StringDecryptor.decrypt(3829024216955719541L))) {
					CharSequence s = line.subSequence(data.index, line.length());
					ArrayList<Alignment> alignments = new ArrayList<>();
					int i = 0;
					int pipes = 0;
					boolean valid = false;
					// Parses a delimiter row. Blanks are skipped and each cell is an optional ':',
					// one or more '-', then an optional ':'. Example "|:--|--:|" gives [LEFT,
					// RIGHT].
					while (true) {
						if (i < s.length()) {
							char c = s.charAt(i);
							switch (c) {
								case '\t':
								case ' ':
									i++;
									continue;
								case ':':
								case '-':
									// A cell after the first needs a '|' since the previous cell,
									// so "--- ---" fails the whole row.
									if (pipes != 0 || alignments.isEmpty()) {
										boolean left = false;
										boolean right = false;
										if (c == ':') {
											left = true;
											i++;
										}
										boolean dashFound = false;
										while (i < s.length() && s.charAt(i) == '-') {
											dashFound = true;
											i++;
										}
										// A lone ':' with no dashes falls through to the break and
										// fails the row.
										if (dashFound) {
											if (i < s.length() && s.charAt(i) == ':') {
												right = true;
												i++;
											}
											// Both colons give CENTER, only a leading one LEFT,
											// only a trailing one RIGHT, and none gives null.
											alignments.add(left && right ? Alignment.CENTER : left ? Alignment.LEFT : right ? Alignment.RIGHT : null);
											pipes = 0;
											continue;
										}
									}
									break;
								case '|':
									pipes++;
									i++;
									// A second '|' with no cell between them, as in "||", fails
									// the row.
									if (pipes <= 1) {
										valid = true;
										continue;
									}
									break;
								default:
									break;
							}
						} else if (valid) {
							break;
						}
						// Reached on any other character, on a colon without dashes, or at the end
						// of a line that had no '|', so "---" alone is never a table.
						alignments = null;
						break;
					}
					if (alignments != null && !alignments.isEmpty()) {
						ArrayList<String> headerRow = TableParser.splitRow(lastLine);
						// Fewer delimiter cells than header cells from splitRow rejects the table;
						// extra delimiter cells are accepted.
						if (alignments.size() >= headerRow.size()) {
							BlockStartResult result = new BlockStartResult(new BaseBlockParser[] {new TableParser(alignments, headerRow)});
							result.atIndex = data.index;
							// The paragraph text was handed to TableParser as the header row, so
							// the table replaces the open paragraph.
							result.replaceActive = true;
							return result;
						}
					}
					return null;
				}
				return null;
			}
			case 1: {
				// block quote
				int index = ((DocumentReader) parser).nextNonSpace;
				if (!QuoteParser.isMarker(parser, index)) {
					return null;
				}
				// The content column is one past the '>'. One following space or tab also belongs
				// to the marker; for example, column 0 and indent 2 on "  > x" give 4.
				int newColumn = ((DocumentReader) parser).column + ((DocumentReader) parser).indent + 1;
				CharSequence s2 = ((DocumentReader) parser).line;
				int ix = index + 1;
				if (ix < s2.length() && (s2.charAt(ix) == '\t' || s2.charAt(ix) == ' ')) {
					newColumn++;
				}
				BlockStartResult result = new BlockStartResult(new BaseBlockParser[] {new QuoteParser()});
				result.atColumn = newColumn;
				return result;
			}
			case 2: {
				// fenced code
				DocumentReader data = (DocumentReader) parser;
				// Lines indented by codeIndent or more cannot open a fence.
				if (data.indent >= Escapes.codeIndent) {
					return null;
				}
				int index2 = data.nextNonSpace;
				CharSequence input = data.line;
				int tickCount = 0;
				int tildeCount = 0;
				int count = index2;
				int length = input.length();
				// Counts one leading run that may mix '`' and '~'. A mixed run such as "``~" fails
				// both checks below.
				while (true) {
					if (count < length) {
						char c2 = input.charAt(count);
						if (c2 != '`') {
							if (c2 != '~') {
								break;
							}
							tildeCount++;
							count++;
							continue;
						}
						tickCount++;
						count++;
					} else {
						break;
					}
				}
				FenceParser fenceStart = null;
				if (tickCount >= 3 && tildeCount == 0) {
					// a backtick fence must not be followed by another backtick on the line
					int filterIndex = index2 + tickCount;
					int filterEnd = input.length();
					int i2 = filterIndex;
					while (true) {
						if (i2 >= filterEnd) {
							// i2 is -1 when no backtick remains after the run, so "```js" opens a
							// fence and "```a`b" does not.
							i2 = -1;
							break;
						} else if (input.charAt(i2) != '`') {
							i2++;
						} else {
							break;
						}
					}
					if (i2 == -1) {
						fenceStart = new FenceParser('`', tickCount, data.indent);
					}
				} else if (tildeCount >= 3 && tickCount == 0) {
					// Tilde fences are accepted whatever follows them on the line.
					fenceStart = new FenceParser('~', tildeCount, data.indent);
				}
				if (fenceStart == null) {
					return null;
				}
				BlockStartResult result = new BlockStartResult(new BaseBlockParser[] {fenceStart});
				// Continues just past the fence run, where any info string begins. For example,
				// nextNonSpace 2 with a fence length of 3 gives 5.
				result.atIndex = index2 + fenceStart.block.fenceLength;
				return result;
			}
			case 3: {
				// ATX heading, then setext heading
				DocumentReader data2 = (DocumentReader) parser;
				if (data2.indent >= Escapes.codeIndent) {
					return null;
				}
				CharSequence input2 = data2.line;
				int index3 = data2.nextNonSpace;
				// level is the length of the '#' run as measured by Escapes.skip; only 1 to 6 can
				// make an ATX heading.
				int level = Escapes.skip('#', index3, input2.length(), input2) - index3;
				LeafBlockParser atxResult = null;
				if (level != 0 && level <= 6) {
					int pos = index3 + level;
					if (pos >= input2.length()) {
						// A '#' run that ends the line makes a heading with empty content, whose
						// text is a StringDecryptor value.
						atxResult = new LeafBlockParser(level, StringDecryptor.decrypt(3829018689332809589L));
					} else {
						char c3 = input2.charAt(pos);
						// Without a space or tab after the run there is no ATX heading, so "#5" is
						// not one.
						if (c3 == ' ' || c3 == '\t') {
							// newEnd is the last non-blank index, trimmedEnd skips a trailing '#'
							// run, and trimmedBegin skips blanks before that run. For "# foo ##"
							// they are 7, 5 and 4, and the text is " foo".
							int newEnd = input2.length() - 1;
							while (newEnd >= pos) {
								char c4 = input2.charAt(newEnd);
								if (c4 != '\t' && c4 != ' ') {
									break;
								}
								newEnd--;
							}
							int trimmedEnd = newEnd;
							while (trimmedEnd >= pos && input2.charAt(trimmedEnd) == '#') {
								trimmedEnd--;
							}
							int trimmedBegin = trimmedEnd;
							while (trimmedBegin >= pos) {
								char c5 = input2.charAt(trimmedBegin);
								if (c5 != '\t' && c5 != ' ') {
									break;
								}
								trimmedBegin--;
							}
							if (trimmedBegin != trimmedEnd) {
								atxResult = new LeafBlockParser(level, input2.subSequence(pos, trimmedBegin + 1).toString());
							} else {
								// When the equal indexes show no blank before the trailing '#'s,
								// as in "# foo#", those '#' stay in the text.
								atxResult = new LeafBlockParser(level, input2.subSequence(pos, newEnd + 1).toString());
							}
						}
					}
				}
				if (atxResult != null) {
					BlockStartResult result = new BlockStartResult(new BaseBlockParser[] {atxResult});
					// The whole line is consumed by the heading.
					result.atIndex = input2.length();
					return result;
				}
				char c6 = input2.charAt(index3);
				int level2 = 0;
				// a '=' line that is not made of '=' only is still checked as a '-' underline
				if (c6 == '=' && Escapes.skipSpaces(input2, Escapes.skip('=', index3 + 1, input2.length(), input2), input2.length()) >= input2.length()) {
					level2 = 1;
				} else if ((c6 == '=' || c6 == '-') && Escapes.skipSpaces(input2, Escapes.skip('-', index3 + 1, input2.length(), input2), input2.length()) >= input2.length()) {
					level2 = 2;
				}
				if (level2 > 0) {
					StringBuilder p = state.paragraphContent();
					// With no open paragraph there is no text to underline, so the line is not
					// taken as a setext heading.
					if (p != null) {
						BlockStartResult result = new BlockStartResult(new BaseBlockParser[] {new LeafBlockParser(level2, p.toString())});
						result.atIndex = input2.length();
						// The heading takes the paragraph's text as its content and replaces the
						// paragraph.
						result.replaceActive = true;
						return result;
					}
				}
				return null;
			}
			case 4: {
				// HTML block
				DocumentReader data3 = (DocumentReader) parser;
				int pos2 = data3.nextNonSpace;
				CharSequence line2 = data3.line;
				// Compared with a literal 4 rather than Escapes.codeIndent.
				if (data3.indent < 4 && line2.charAt(pos2) == '<') {
					// Types are tried in order 1 to 7, and the first opening pattern found in the
					// rest of the line wins; the closing pattern from the same row goes to
					// HtmlParser.
					for (int type = 1; type <= 7; type++) {
						// Type 7 is skipped while the matched block is a Paragraph.
						if (type != 7 || !(((BaseBlockParser) state.matched).getBlock() instanceof Paragraph)) {
							Pattern pattern = HtmlParser.blockPatterns[type][0];
							Pattern closing = HtmlParser.blockPatterns[type][1];
							if (pattern.matcher(line2.subSequence(pos2, line2.length())).find()) {
								BlockStartResult result = new BlockStartResult(new BaseBlockParser[] {new HtmlParser(closing)});
								// Starts at data.index rather than at the '<', so the leading
								// blanks stay in the block.
								result.atIndex = data3.index;
								return result;
							}
						}
					}
					return null;
				}
				return null;
			}
			case 5: {
				// indented code
				DocumentReader data4 = (DocumentReader) parser;
				// Needs at least codeIndent of indent, a non-blank line, and an active block that
				// is not a Paragraph.
				if (data4.indent < Escapes.codeIndent || data4.blank || data4.activeParser().getBlock() instanceof Paragraph) {
					return null;
				}
				BlockStartResult result = new BlockStartResult(new BaseBlockParser[] {new LeafBlockParser()});
				// Content begins codeIndent columns past the current column.
				result.atColumn = data4.column + Escapes.codeIndent;
				return result;
			}
			case 6: {
				// list item
				DocumentReader data5 = (DocumentReader) parser;
				if (data5.indent >= Escapes.codeIndent) {
					return null;
				}
				int index4 = data5.nextNonSpace;
				// markerIndex is the marker's column, used below to turn indexes into columns.
				int markerIndex = data5.column + data5.indent;
				boolean inParagraph = state.paragraphContent() != null;
				CharSequence input3 = data5.line;
				char c7 = input3.charAt(index4);
				ListMarker unordered = null;
				// A bullet needs '-', '+' or '*' followed by a space, a tab or the end of the
				// line; its end position is just after the character.
				if ((c7 == '-' || c7 == '+' || c7 == '*') && (index4 + 1 >= input3.length() || input3.charAt(index4 + 1) == '\t' || input3.charAt(index4 + 1) == ' ')) {
					BulletList bulletListMarker = new BulletList();
					bulletListMarker.setBulletMarker(c7);
					unordered = new ListMarker(bulletListMarker, index4 + 1);
				}
				ListMarker ordered = null;
				int index5 = index4;
				int digits = 0;
				int length2 = input3.length();
				while (index5 < length2) {
					char c8 = input3.charAt(index5);
					if (c8 != ')' && c8 != '.') {
						switch (c8) {
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								digits++;
								// A tenth digit ends the scan with no ordered marker, which keeps
								// parseInt within int range (at most 999999999).
								if (digits <= 9) {
									index5++;
									continue;
								}
								break;
							default:
								break;
						}
						break;
					}
					// At least one digit and a blank or end of line after '.' or ')' are needed.
					// For example, "12) x" gives start 12, delimiter ')' and position 3.
					if (digits >= 1 && (index5 + 1 >= input3.length() || input3.charAt(index5 + 1) == '\t' || input3.charAt(index5 + 1) == ' ')) {
						String digit = input3.subSequence(index4, index5).toString();
						OrderedList orderedList = new OrderedList();
						orderedList.setStartNumber(Integer.parseInt(digit));
						orderedList.setDelimiter(c8);
						ordered = new ListMarker(orderedList, index5 + 1);
					}
					break;
				}
				ListMarker marker = unordered != null ? unordered : ordered;
				ListMarker listMarker = null;
				if (marker != null) {
					int markerEnd = marker.position;
					// columnAfterMarker is the column just past the marker. Spaces then add one
					// column and tabs jump to the next multiple of 4; for "- foo" at column 0 that
					// gives 1 and then 2.
					int columnAfterMarker = markerEnd - index4 + markerIndex;
					int newColumn2 = columnAfterMarker;
					int newIndex = markerEnd;
					int length3 = input3.length();
					boolean hasContent = false;
					while (newIndex < length3) {
						char c9 = input3.charAt(newIndex);
						if (c9 == '\t') {
							newColumn2 += 4 - (newColumn2 % 4);
						} else if (c9 == ' ') {
							newColumn2++;
						} else {
							hasContent = true;
							break;
						}
						newIndex++;
					}
					ListBlock list = marker.list;
					// inside a paragraph only non-empty items may start a list, and ordered ones only at 1
					if (!inParagraph || (!(list instanceof OrderedList && ((OrderedList) list).getStartNumber() != 1) && hasContent)) {
						// With no content, or with more than codeIndent columns of blanks after
						// the marker, content starts one column past the marker; otherwise it
						// starts at the first content column.
						int contentColumn = !hasContent || newColumn2 - columnAfterMarker > Escapes.codeIndent ? columnAfterMarker + 1 : newColumn2;
						listMarker = new ListMarker(list, contentColumn);
					}
				}
				if (listMarker != null) {
					int newColumn3 = listMarker.position;
					// The item's width is the distance from the current column to the content
					// column.
					PatchRequest listData = new PatchRequest(newColumn3 - data5.column);
					BaseBlockParser matched = (BaseBlockParser) state.matched;
					ListBlock list = listMarker.list;
					if (matched instanceof ListParser) {
						ListBlock previous = ((ListParser) matched).list;
						// The item joins the matched list only for the same bullet character or
						// the same ordered delimiter, so "- a" followed by "* b" starts a new
						// list.
						if (previous instanceof BulletList && list instanceof BulletList
								? ((BulletList) previous).getBulletMarker() == ((BulletList) list).getBulletMarker()
								: previous instanceof OrderedList && list instanceof OrderedList
								? ((OrderedList) previous).getDelimiter() == ((OrderedList) list).getDelimiter()
								: false) {
							BlockStartResult result = new BlockStartResult(new BaseBlockParser[] {listData});
							result.atColumn = newColumn3;
							return result;
						}
					}
					ListParser listNew = new ListParser(list);
					// A new list starts tight.
					list.tight = true;
					BlockStartResult result = new BlockStartResult(new BaseBlockParser[] {listNew, listData});
					result.atColumn = newColumn3;
					return result;
				}
				return null;
			}
			default: {
				// thematic break
				DocumentReader data6 = (DocumentReader) parser;
				// Compared with a literal 4 rather than Escapes.codeIndent.
				if (data6.indent >= 4) {
					return null;
				}
				int index6 = data6.nextNonSpace;
				int counter = 0;
				int under = 0;
				int star = 0;
				CharSequence line3 = data6.line;
				int length4 = line3.length();
				// Spaces and tabs may appear anywhere; any character other than '*', '-' or '_'
				// rejects the line.
				for (int pos3 = index6; pos3 < length4; pos3++) {
					char c10 = line3.charAt(pos3);
					if (c10 == '\t') {
						continue;
					} else if (c10 == ' ') {
						continue;
					} else if (c10 == '*') {
						star++;
					} else if (c10 == '-') {
						counter++;
					} else if (c10 == '_') {
						under++;
					} else {
						return null;
					}
				}
				// The line passes only when one of the three characters appears at least 3 times
				// and the other two never do. So "- - -" passes, while "-*-" and "--" fail.
				if ((counter < 3 || under != 0 || star != 0) && ((under < 3 || counter != 0 || star != 0) && (star < 3 || counter != 0 || under != 0))) {
					return null;
				}
				BlockStartResult result = new BlockStartResult(new BaseBlockParser[] {new BreakParser(1)});
				// The whole line is consumed by the break.
				result.atIndex = line3.length();
				return result;
			}
		}
	}
}
