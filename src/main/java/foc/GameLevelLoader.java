/*
 * Reads a level description from an XML document at a URL and turns it into a GameLevel, using a
 * validating, namespace-aware DOM parser. loadLevel parses the document, then parseGameLevel reads
 * its sections in a fixed order: graphics data, resources, territories, army units and siege
 * weapons, stationary units, and last the map. Every section parser writes its images into one
 * shared GraphicsData, keyed by each item's type string, and loads them through the static
 * image_loader that parseGameLevel sets first. The map comes last because its cells are copied
 * from the parsed territory templates before borders are linked between neighbouring cells.
 */
package foc;

import foc.board.Territory;
import foc.board.TerritoryBorder;
import foc.board.TerritoryMap;
import foc.gui.GraphicsData;
import foc.gui.GraphicsInfo;
import foc.gui.ImageLoader;
import foc.mobile.ArmyUnit;
import foc.mobile.Infantry;
import foc.mobile.SiegeWeapon;
import foc.stationary.DefensibleUnit;
import foc.stationary.StationaryUnit;
import foc.stationary.Wall;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class GameLevelLoader
{
	//Static Methods
	public static GameLevel loadLevel(URL url)
	{
		GameLevel level = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(true);
		factory.setNamespaceAware(true);
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			//Error handler that will stop parsing and throw out an exception
			//when it encounters an error
			builder.setErrorHandler(new ErrorHandler()
				{
					public void fatalError(SAXParseException exception)
						throws SAXException
					{
					}
					// Rethrowing here turns each validation error against the DTD or schema into a
					// SAXException out of builder.parse, which aborts the load.
					public void error(SAXParseException exception)
						throws SAXParseException
					{ throw exception; }
					// Warnings are only printed, with their line and URI, and parsing goes on.
					public void warning(SAXParseException exception)
						throws SAXParseException
					{
						System.out.println("** Warning"
							+ ", line " + exception.getLineNumber()
							+ ", uri " + exception.getSystemId());
						System.out.println("   " + exception.getMessage());
					}
				}
			);
			level = parseGameLevel(builder.parse(url.toString()));
		}
		catch (SAXException saxex)
		{
			// A SAXException may wrap another exception, so the inner one is reported when it is
			// present, since it holds the real cause.
			Exception excep = saxex;
			if (saxex.getException() != null)
			{
				excep = saxex.getException();
			}
			System.out.println("** Error");
			// Only parse exceptions know a source location, so the URI and line are printed just
			// for them.
			if (excep instanceof SAXParseException)
			{
				System.out.println("URI: " + ((SAXParseException)excep).getSystemId());
				System.out.print("Line " + ((SAXParseException)excep).getLineNumber() +  ": ");
			}
			System.out.println(excep.getMessage());
		}
		catch (ParserConfigurationException parsex)
		{
			parsex.printStackTrace();
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace();
		}

		//Return the GameLevel
		return level;
	}

	/**
	 * Set at the start of each parseGameLevel call and read by every parse helper that loads
	 * images. It must be assigned before any of those helpers run. Because it is a single static
	 * field, loading two levels at the same time would share it.
	 */
	private static ImageLoader image_loader;

	//Parse a GameLevel document
	private static GameLevel parseGameLevel(Document dom)
	{
		// Image file names in the level document are resolved against the foc/images/ folder on
		// the system class path.
		URL imgURL = ClassLoader.getSystemClassLoader().getResource("foc/images/");
		image_loader = new ImageLoader(imgURL);
		//Parse the graphics data, and store in the GraphicsData object
		GraphicsData gfx_data = parseGraphicsData(dom.getElementsByTagName("graphics-data").item(0));
		//Parse the resource list
		Vector resource_list = parseResourceList(dom.getElementsByTagName("resource-list").item(0),gfx_data);
		//Parse the territory list
		Vector territory_list = parseTerritoryList(dom.getElementsByTagName("territory-list").item(0),gfx_data);
		//Parse the mobile unit list
		Vector mobile_unit_list = new Vector();
		// Army units and siege weapons share one mobile unit list, with all army units placed
		// before all siege weapons.
		mobile_unit_list.addAll(parseArmyUnitList(dom.getElementsByTagName("army-unit-list").item(0),gfx_data));
		mobile_unit_list.addAll(parseSiegeWeaponList(dom.getElementsByTagName("siege-weapon-list").item(0),gfx_data));
		//Parse the stationary unit list
		Vector stationary_unit_list = parseStationaryUnitList(dom.getElementsByTagName("stationary-unit-list").item(0),gfx_data);
		//Parse the map
		TerritoryMap map = parseMap(dom.getElementsByTagName("map").item(0),territory_list);
		//return the finished GameLevel
		return new GameLevel(gfx_data,map,resource_list,territory_list,
				mobile_unit_list,stationary_unit_list);
	}
	/**
	 * Reads tile and mini tile sizes, hex column widths, the mouse map, the fixed UI icons and the
	 * mobile unit images from attributes of the graphics-data element. It then reads its element
	 * children as the base, highlight, select and battle graphics. Each attribute read here is
	 * required: a missing one makes getNamedItem return null.
	 */
	private static GraphicsData parseGraphicsData(Node graphics_data_node)
	{
		NamedNodeMap attribs = graphics_data_node.getAttributes();
		GraphicsData gfx_data = new GraphicsData();
		//Get the tile width and height
		Dimension tile_size = new Dimension();
		tile_size.width = Integer.parseInt(attribs.getNamedItem("tile-width").getNodeValue());
		tile_size.height = Integer.parseInt(attribs.getNamedItem("tile-height").getNodeValue());
		gfx_data.setTileSize(tile_size);
		//Get the hex column width
		gfx_data.setHexColumnWidth(Integer.parseInt(attribs.getNamedItem("hex-column-width").getNodeValue()));
		//Get the mini tile width and height
		tile_size.width = Integer.parseInt(attribs.getNamedItem("mini-tile-width").getNodeValue());
		tile_size.height = Integer.parseInt(attribs.getNamedItem("mini-tile-height").getNodeValue());
		gfx_data.setMiniTileSize(tile_size);
		//Get the mini hex column width
		gfx_data.setMiniHexColumnWidth(Integer.parseInt(attribs.getNamedItem("mini-hex-column-width")
				.getNodeValue()));

		//Now parse and load the mouse map
		Node mouse_map_node = attribs.getNamedItem("mouse-map");
		// Every image is fetched through image_loader, which parseGameLevel must already have set.
		gfx_data.setMouseMap(image_loader.getImage(mouse_map_node.getNodeValue()));
		//Now parse and add the move icon
		Node move_icon_node = attribs.getNamedItem("move-icon");
		// Each UI icon becomes a GraphicsInfo that holds only that single image, with all other
		// slots null, stored under a fixed key such as "move-icon".
		gfx_data.put("move-icon",new GraphicsInfo(image_loader.getImage(move_icon_node
				.getNodeValue()),null,null,null,null));

		//Now parse and add the ranged attack icon
		Node ranged_attack_node = attribs.getNamedItem("ranged-attack-icon");
		gfx_data.put("ranged-attack-icon", new GraphicsInfo(image_loader
				.getImage(ranged_attack_node.getNodeValue()), null, null, null, null));

		//Now parse and add the split army icon
		Node split_icon_node = attribs.getNamedItem("split-icon");
		gfx_data.put("split-icon",new GraphicsInfo(image_loader.getImage(split_icon_node
				.getNodeValue()),null,null,null,null));

		//Now parse and add the claim army icon
		Node claim_icon_node = attribs.getNamedItem("claim-icon");
		gfx_data.put("claim-icon",new GraphicsInfo(image_loader.getImage(claim_icon_node
				.getNodeValue()),null,null,null,null));

		//Now parse and add the transfer army icon
		Node transfer_icon_node = attribs.getNamedItem("transfer-icon");
		gfx_data.put("transfer-icon",new GraphicsInfo(image_loader.getImage(transfer_icon_node
				.getNodeValue()),null,null,null,null));

		//Now parse and add the mobile unit image
		Node muim_node = attribs.getNamedItem("mobile-unit-image");
		gfx_data.setMobileUnitImage(image_loader.getImage(muim_node.getNodeValue()));

		//Now parse and add the mobile unit mouse map
		Node mumm_node = attribs.getNamedItem("mobile-unit-mouse-map");
		gfx_data.setMobileUnitMouseMap(image_loader.getImage(mumm_node.getNodeValue()));

		//Now parse and add the mobile unit select
		Node muis_node = attribs.getNamedItem("mobile-unit-select");
		gfx_data.setMobileUnitSelect(image_loader.getImage(muis_node.getNodeValue()));

		//Now parse all the graphics info nodes, which *MUST* be in this order.
		NodeList children = graphics_data_node.getChildNodes();
		// Element children are matched to these keys by position. Whitespace text nodes are
		// skipped, so child_count counts only elements. For example, with two elements, the first
		// goes to "base" and the second to "highlight", while "select" and "battle" stay unset. A
		// fifth element would index past the array and throw ArrayIndexOutOfBoundsException.
		String[] gfxkeys = {"base","highlight","select","battle"};
		int child_count=0;
		for (int i=0; i < children.getLength(); i++)
		{
			if (children.item(i).getNodeType()==Node.ELEMENT_NODE)
			{
				gfx_data.put(gfxkeys[child_count],parseGraphicsInfo(children.item(i)));
				child_count++;
			}
		}
		return gfx_data;
	}
	/**
	 * Returns the resource type names in document order. As a side effect it stores each
	 * resource's graphics-info in gfx_data under that type name. If a resource has several
	 * graphics-info children, the last one wins. A resource with none still gets its name added to
	 * the list.
	 */
	private static Vector parseResourceList(Node resource_list_node,GraphicsData gfx_data)
	{
		NodeList children,resource_nodes = resource_list_node.getChildNodes();
		Vector resource_list=new Vector();
		Node resource_node;
		String type;
		for (int i=0; i < resource_nodes.getLength(); i++)
		{
			resource_node = resource_nodes.item(i);
			if (resource_node.getNodeType() == Node.ELEMENT_NODE)
			{
				type = resource_node.getAttributes().getNamedItem("type").getNodeValue();
				children = resource_node.getChildNodes();
				for (int j=0; j < children.getLength(); j++)
				{
					if (children.item(j).getNodeType() == Node.ELEMENT_NODE &&
						children.item(j).getNodeName().equals("graphics-info"))
					{
						gfx_data.put(type, parseGraphicsInfo(children.item(j)));
					}
				}
				resource_list.add(type);
			}
		}
		return resource_list;
	}
	/**
	 * Builds one Territory template for each element child, in document order. parseMap later
	 * copies these templates into map cells.
	 */
	private static Vector parseTerritoryList(Node territory_list_node,GraphicsData gfx_data)
	{
		NodeList territory_list_children = territory_list_node.getChildNodes();
		Vector territory_list = new Vector();
		for (int i=0; i < territory_list_children.getLength(); i++)
		{
			if (territory_list_children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				territory_list.add(parseTerritory(territory_list_children.item(i),gfx_data));
			}
		}
		return territory_list;
	}
	/**
	 * Reads harvest-resource children as Resource objects with yield ranges and stores the
	 * territory's graphics-info under its type. Graphics from resources, territories and units all
	 * share one key space in gfx_data, so a territory with the same type name as a resource would
	 * replace that resource's graphics.
	 */
	private static Territory parseTerritory(Node territory_node,GraphicsData gfx_data)
	{
		Vector resources = new Vector();
		//Get the type, and name it for the GraphicsData
		String type = territory_node.getAttributes().getNamedItem("type").getNodeValue();
		Territory territory;
		NodeList children = territory_node.getChildNodes();
		for (int i=0; i<children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				if (children.item(i).getNodeName().equals("harvest-resource"))
				{
					resources.add(parseHarvestResource(children.item(i)));
				}
				else if (children.item(i).getNodeName().equals("graphics-info"))
				{
					gfx_data.put(type,parseGraphicsInfo(children.item(i)));
				}
			}
		}
		territory = new Territory(type,resources);
		return territory;
	}
	/**
	 * Builds a Resource with a yield range through the three-argument constructor. Both bounds
	 * must be integers, or parseInt throws NumberFormatException.
	 */
	private static Resource parseHarvestResource(Node harvest_resource_node)
	{
		NamedNodeMap attribs = harvest_resource_node.getAttributes();
		String type;
		int min_yield, max_yield;
		type = attribs.getNamedItem("type").getNodeValue();
		min_yield = Integer.parseInt(attribs.getNamedItem("min-yield").getNodeValue());
		max_yield = Integer.parseInt(attribs.getNamedItem("max-yield").getNodeValue());
		return new Resource(type,min_yield,max_yield);
	}
	/**
	 * Each element child becomes a unit through parseArmyUnit, so every entry in the returned list
	 * is an Infantry.
	 */
	private static Vector parseArmyUnitList(Node army_unit_list_node,GraphicsData gfx_data)
	{
		NodeList children = army_unit_list_node.getChildNodes();
		Vector army_unit_list = new Vector();
		for (int i=0; i<children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				army_unit_list.add(parseArmyUnit(children.item(i),gfx_data));
			}
		}
		return army_unit_list;
	}
	/**
	 * Reads the type, movement points, near and far attack ratings, defence rating and attack
	 * range from attributes, then the optional cost lists from child elements. If no mp-cost-list
	 * child is present, mp_cost stays null. Missing resource or upkeep cost lists leave empty
	 * vectors.
	 */
	private static ArmyUnit parseArmyUnit(Node army_unit_node,GraphicsData gfx_data)
	{
		String type;
		Node node;
		int mp, attack_rating[] = new int[2], defense_rating, attack_range;
		Map mp_cost=null;
		Vector resource_cost = new Vector(), upkeep_cost = new Vector();
		NamedNodeMap attribs = army_unit_node.getAttributes();

		type = attribs.getNamedItem("type").getNodeValue();
		mp = Integer.parseInt(attribs.getNamedItem("mp").getNodeValue());
		attack_rating[0] = Integer.parseInt(attribs.getNamedItem("near-attack-rating")
											.getNodeValue());
		attack_rating[1] = Integer.parseInt(attribs.getNamedItem("far-attack-rating")
											.getNodeValue());
		defense_rating = Integer.parseInt(attribs.getNamedItem("defense-rating")
											.getNodeValue());
		attack_range = Integer.parseInt(attribs.getNamedItem("attack-range")
											.getNodeValue());
		// The icon image goes into the second GraphicsInfo slot, the one parseGraphicsInfo fills
		// with the mini image. The image list is empty and the rest are null.
		node = attribs.getNamedItem("icon");
		//Get the icon image type info, and pass in the GraphicsInfo Vector
		gfx_data.put(type, new GraphicsInfo(new Vector(), image_loader
				.getImage(node.getNodeValue()), null, null, null));

		//NOW, get the cost lists.
		NodeList children = army_unit_node.getChildNodes();
		for (int i=0; i<children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				if (children.item(i).getNodeName().equals("mp-cost-list"))
				{
					mp_cost = parseIntegerMapping(children.item(i));
				}
				else if (children.item(i).getNodeName().equals("resource-cost-list"))
				{
					resource_cost = parseResourceAmountList(children.item(i));
				}
				else if (children.item(i).getNodeName().equals("upkeep-cost-list"))
				{
					upkeep_cost = parseResourceAmountList(children.item(i));
				}
			}
		}

		//NOW, return the ArmyUnit
		return new Infantry(type,mp,attack_rating,defense_rating,attack_range, mp_cost
				,resource_cost,upkeep_cost,null);
	}
	/**
	 * Turns each element child's key and value attributes into a String to Integer entry. A
	 * repeated key keeps the last value, because HashMap.put replaces the earlier one. A value
	 * that is not a decimal integer throws NumberFormatException.
	 */
	private static Map parseIntegerMapping(Node integer_mapping_node)
	{
		NodeList maplist = integer_mapping_node.getChildNodes();
		Node map_node;
		Map map_list = new HashMap();
		NamedNodeMap attribs;
		String key;
		for (int i=0; i<maplist.getLength(); i++)
		{
			if (maplist.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				attribs = maplist.item(i).getAttributes();
				key = attribs.getNamedItem("key").getNodeValue();
				map_node = attribs.getNamedItem("value");
				map_list.put(key,new Integer(map_node.getNodeValue()));
			}
		}
		return map_list;
	}
	/**
	 * Returns one Resource for each element child, in document order. An element with no children
	 * gives an empty vector.
	 */
	private static Vector parseResourceAmountList(Node resource_amount_list_node)
	{
		NodeList children = resource_amount_list_node.getChildNodes();
		Vector resource_amount_list = new Vector();
		for (int i=0; i<children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				resource_amount_list.add(parseResourceAmount(children.item(i)));
			}
		}
		return resource_amount_list;
	}
	/**
	 * Uses the two-argument Resource constructor, which holds a single amount rather than a yield
	 * range. Costs, upkeep and starting resources use this form.
	 */
	private static Resource parseResourceAmount(Node resource_amount_node)
	{
		NamedNodeMap attribs = resource_amount_node.getAttributes();
		String type;
		int amount;
		type = attribs.getNamedItem("resource").getNodeValue();
		amount = Integer.parseInt(attribs.getNamedItem("amount").getNodeValue());
		return new Resource(type,amount);
	}
	private static Vector parseSiegeWeaponList(Node siege_weapon_list_node,GraphicsData gfx_data)
	{
		NodeList children = siege_weapon_list_node.getChildNodes();
		Vector siege_weapon_list = new Vector();
		for (int i=0; i<children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				siege_weapon_list.add(parseSiegeWeapon(children.item(i),gfx_data));
			}
		}
		return siege_weapon_list;
	}
	/**
	 * Reads the same attributes as parseArmyUnit. Instead of an upkeep list it reads an optional
	 * ammo-attack-list, which stays null when absent. Siege weapons get a new empty vector for
	 * upkeep.
	 */
	private static SiegeWeapon parseSiegeWeapon(Node siege_weapon_node,GraphicsData gfx_data)
	{
		String type;
		Node node;
		int mp, attack_rating[] = new int[2], defense_rating, attack_range;
		Map mp_cost=null, ammo_attack=null;
		Vector resource_cost = new Vector();
		NamedNodeMap attribs = siege_weapon_node.getAttributes();

		type = attribs.getNamedItem("type").getNodeValue();
		mp = Integer.parseInt(attribs.getNamedItem("mp").getNodeValue());
		attack_rating[0] = Integer.parseInt(attribs.getNamedItem("near-attack-rating")
											.getNodeValue());
		attack_rating[1] = Integer.parseInt(attribs.getNamedItem("far-attack-rating")
											.getNodeValue());
		defense_rating = Integer.parseInt(attribs.getNamedItem("defense-rating")
											.getNodeValue());
		attack_range = Integer.parseInt(attribs.getNamedItem("attack-range")
											.getNodeValue());
		node = attribs.getNamedItem("icon");
		//Get the icon image type info, and pass in the GraphicsInfo Vector
		gfx_data.put(type, new GraphicsInfo(new Vector(), image_loader
				.getImage(node.getNodeValue()), null, null, null));

		//NOW, get the cost lists.
		NodeList children = siege_weapon_node.getChildNodes();
		for (int i=0; i<children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				if (children.item(i).getNodeName().equals("mp-cost-list"))
				{
					mp_cost = parseIntegerMapping(children.item(i));
				}
				else if (children.item(i).getNodeName().equals("resource-cost-list"))
				{
					resource_cost = parseResourceAmountList(children.item(i));
				}
				else if (children.item(i).getNodeName().equals("ammo-attack-list"))
				{
					ammo_attack = parseIntegerMapping(children.item(i));
				}
			}
		}

		//NOW, return the SiegeWeapon
		return new SiegeWeapon(type,mp,attack_rating,defense_rating,attack_range, mp_cost
				,resource_cost,new Vector(),ammo_attack,null);
	}
	private static Vector parseStationaryUnitList(Node stationary_unit_list_node,GraphicsData gfx_data)
	{
		NodeList children = stationary_unit_list_node.getChildNodes();
		Vector stationary_unit_list = new Vector();
		for (int i=0; i<children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				stationary_unit_list.add(parseStationaryUnit(children.item(i),gfx_data));
			}
		}
		return stationary_unit_list;
	}
	/**
	 * Reads a building's attributes, its optional resource-cost-list and its graphics-info, then
	 * picks the class from two values. A max-defensive-army-size above zero gives a Wall when
	 * is-wall is true, otherwise a DefensibleUnit. Zero or less always gives a plain
	 * StationaryUnit. For example, is-wall="true" with size 0 still builds a StationaryUnit.
	 */
	private static StationaryUnit parseStationaryUnit(Node stationary_unit_node,GraphicsData gfx_data)
	{
		String type, mp_override;
		int defense_rating, max_defensive_army_size;
		float protection_rating;
		boolean is_wall;
		Vector resource_cost = new Vector(), valid_territory_types=new Vector();
		Node node;
		NamedNodeMap attribs = stationary_unit_node.getAttributes();
		type = attribs.getNamedItem("type").getNodeValue();
		// Boolean.valueOf is true only for "true", in any letter case. Any other text, such as
		// "yes", reads as false.
		is_wall = Boolean.valueOf(attribs.getNamedItem("is-wall")
				.getNodeValue()).booleanValue();
		defense_rating = Integer.parseInt(attribs.getNamedItem("defense-rating")
				.getNodeValue());
		protection_rating = Float.parseFloat(attribs.getNamedItem("protection-rating")
				.getNodeValue());
		node = attribs.getNamedItem("valid-territory-types");
		// valid-territory-types is a whitespace-separated list of territory type names, for
		// example "grass hills" gives two entries.
		StringTokenizer tokenizer = new StringTokenizer(node.getNodeValue());
		while (tokenizer.hasMoreTokens())
		{
			valid_territory_types.add(tokenizer.nextToken());
		}
		mp_override = attribs.getNamedItem("mp-override").getNodeValue();
		max_defensive_army_size = Integer.parseInt(attribs
				.getNamedItem("max-defensive-army-size").getNodeValue());

		//Get the resource cost list
		NodeList children = stationary_unit_node.getChildNodes();
		for (int i=0; i<children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				if (children.item(i).getNodeName().equals("resource-cost-list"))
				{
					resource_cost = parseResourceAmountList(children.item(i));
				}
				else if (children.item(i).getNodeName().equals("graphics-info"))
				{
					gfx_data.put(type,parseGraphicsInfo(children.item(i)));
				}
			}
		}

		//NOW, return the StationaryUnit
		if (max_defensive_army_size > 0)
		{
			//It's a defensibleUnit
			if (is_wall)
			{
				//It's a wall
				return new Wall(type,defense_rating,protection_rating,resource_cost,
						null,valid_territory_types,mp_override,max_defensive_army_size);
			}
			return new DefensibleUnit(type,defense_rating,protection_rating,resource_cost,
					null,valid_territory_types,mp_override,max_defensive_army_size);
		}
		return new StationaryUnit(type,defense_rating,protection_rating,resource_cost,
				null, valid_territory_types,mp_override);
	}
	/**
	 * Builds a GraphicsInfo from whitespace-separated image name lists in attributes. images,
	 * anchors-x and anchors-y are required, while mini-image, selection-images and mouse-maps may
	 * be left out and then give null or empty vectors.
	 */
	private static GraphicsInfo parseGraphicsInfo(Node graphics_info_node)
	{
		Vector images = new Vector();
		Image mini_image = null;
		Vector selection_images = new Vector();
		Vector mouse_maps = new Vector();
		Vector anchors = new Vector();
		NamedNodeMap attribs = graphics_info_node.getAttributes();
		Node node;
		BufferedImage buffimg;
		Graphics2D gg;
		node = attribs.getNamedItem("images");
		//tokenize the images
		StringTokenizer tokenizer = new StringTokenizer(node.getNodeValue());
		while (tokenizer.hasMoreTokens())
		{
			images.add(image_loader.getImage(tokenizer.nextToken()));
		}
		node = attribs.getNamedItem("mini-image");
		if (node != null)
		{
			//There is a mini-image to be loaded
			mini_image=image_loader.getImage(node.getNodeValue());
		}
		node = attribs.getNamedItem("selection-images");
		if (node != null)
		{
			//tokenize the selection images
			tokenizer = new StringTokenizer(node.getNodeValue());
			while (tokenizer.hasMoreTokens())
			{
				selection_images.add(image_loader.getImage(tokenizer.nextToken()));
			}
		}
		node = attribs.getNamedItem("mouse-maps");
		if (node != null)
		{
			//There are mouse maps to be parsed
			//tokenize the mouse maps
			tokenizer = new StringTokenizer(node.getNodeValue());
			while (tokenizer.hasMoreTokens())
			{
				//grab the image's copy of it
				Image top_image = (image_loader.getImage(tokenizer.nextToken()));
				// getWidth and getHeight return -1 while the size is not yet known, and such
				// images, like zero-sized ones, are skipped. The mouse map list can then be
				// shorter than the names given, which shifts the positions of the maps that
				// follow.
				if (top_image.getWidth(null) > 0 && top_image.getHeight(null) > 0)
				{
					//Make a BufferedImage from it
					buffimg = new BufferedImage(top_image.getWidth(null),top_image.getHeight(null)
							,BufferedImage.TYPE_INT_RGB);
				
					//Now make a Graphics2D for that image
					gg = buffimg.createGraphics();
				
					//Now draw our top_image onto the BufferedImage
					gg.drawImage(top_image,0,0,null);
				
					//Now add the buffimg
					mouse_maps.add(buffimg);
				}
			}
		}
		Node node_x,node_y;
		node_x = attribs.getNamedItem("anchors-x");
		StringTokenizer tokenizer_x = new StringTokenizer(node_x.getNodeValue());
		node_y = attribs.getNamedItem("anchors-y");
		StringTokenizer tokenizer_y = new StringTokenizer(node_y.getNodeValue());
		Point anchor;
		// The two anchor lists are paired by position and stop at the shorter one. For example, "0
		// 10 20" with "5 5" gives (0,5) and (10,5), and the 20 is dropped.
		while (tokenizer_x.hasMoreTokens() && tokenizer_y.hasMoreTokens())
		{
			anchor = new Point();
			anchor.x = Integer.parseInt(tokenizer_x.nextToken());
			anchor.y = Integer.parseInt(tokenizer_y.nextToken());
			anchors.add(anchor);
		}

		return new GraphicsInfo(images,mini_image,selection_images,mouse_maps,anchors);
	}
	/**
	 * Builds the territory grid from the table attribute, links borders between neighbouring cells
	 * and returns the finished TerritoryMap with its start locations and starting resources. A
	 * start-location-list or start-resource-list child that is absent leaves null for that part.
	 */
	private static TerritoryMap parseMap(Node map_node,Vector territory_list)
	{
		NamedNodeMap attribs = map_node.getAttributes();
		NodeList children;
		int width, height;
		String conversion, table;
		Vector conversion_list;
		Vector start_locations = null;
		Vector base_resources = null;
		TerritoryMap territory_map;
		StringTokenizer tokenizer;
		width = Integer.parseInt(attribs.getNamedItem("width").getNodeValue());
		height = Integer.parseInt(attribs.getNamedItem("height").getNodeValue());
		conversion = attribs.getNamedItem("conversion").getNodeValue();
		table = attribs.getNamedItem("table").getNodeValue();
		// The conversion attribute lists territory type names. A number in the table selects one
		// by index, so in "grass water", 0 means grass and 1 means water.
		tokenizer = new StringTokenizer(conversion);
		conversion_list = new Vector();
		while (tokenizer.hasMoreTokens())
		{
			conversion_list.add(tokenizer.nextToken());
		}
		//NOW, reconstruct the table
		Territory[][] territories = new Territory[width+4][height+4];
		Territory template = null;
		tokenizer = new StringTokenizer(table);
		String territory_type;
		int conversion_code;
		// The outer loop runs over rows and the inner loop over columns, so table codes are read
		// row by row from left to right. In the 3 by 2 example, the first code fills [2][2], the
		// third fills [4][2] and the fourth fills [2][3]. Codes left over after the grid is full
		// are ignored.
		for (int i=0; i<territories[0].length; i++)
		{
			for (int j=0; j<territories.length; j++)
			{
				//The two-cell margin around the map is filled with empty territories
				if (j<2 || j>=territories.length-2 || i<2 || i>=territories[0].length-2)
				{
					territories[j][i] = new Territory("empty",new Vector());
				}
				else
				{
					if (tokenizer.hasMoreTokens())
					{
						conversion_code = Integer.parseInt(tokenizer.nextToken());
						template=null;
						// A code outside the conversion list, a type name not found in
						// territory_list, or a table too short to fill the grid all give an
						// "empty" cell.
						if (conversion_code >= 0 && conversion_code < conversion_list.size())
						{
							territory_type = (String)conversion_list.elementAt(conversion_code);
							for (int k=0; k<territory_list.size(); k++)
							{
								template = (Territory)territory_list.elementAt(k);
								if (template.getType().equals(territory_type))
								{
									break;
								}
								// Reset on each miss so that template is non-null after the loop
								// only if the break found a match.
								template=null;
							}
						}
						if (template==null)
						{
							territories[j][i] = new Territory("empty",new Vector());
						}
						else
						{
							// Each cell gets its own Territory with a new resource vector, so
							// borders and changes to the list stay per cell. The Resource objects
							// inside are the template's own and are shared by all cells of that
							// type.
							territories[j][i] = new Territory(template.getType(),
								new Vector(template.getResources()));
						}
					}
					else
					{
						territories[j][i] = new Territory("empty",new Vector());
					}
				}						
			}
		}
		children = map_node.getChildNodes();
		for (int i=0; i<children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				if (children.item(i).getNodeName().equals("start-location-list"))
				{
					start_locations = parseStartLocationList(children.item(i));
				}
				else if (children.item(i).getNodeName().equals("start-resource-list"))
				{
					base_resources = parseResourceAmountList(children.item(i));
				}
			}
		}
		//Now create the map
		territory_map = new TerritoryMap(territories,start_locations,base_resources);
		
		//Now, create and link all the borders
		TerritoryBorder border;
		Territory[] neighbors;
		Vector territory_borders;
		boolean create_new_border;
		for (int i=0; i<territories[0].length; i++)
		{
			for(int j=0; j<territories.length; j++)
			{
				// Margin and unmatched cells get no borders at all.
				if (territories[j][i]==null || territories[j][i].getType().equals("empty"))
				{
					continue;
				}
				//This territory is not a null point, so add its borders
				neighbors = territory_map.getNeighbors(territories[j][i]);
				territory_borders = territories[j][i].getBorders();
				for (int k=0; k<neighbors.length; k++)
				{
					// A side facing the edge or an empty cell still gets a border, one that holds
					// only this territory.
					if (neighbors[k]==null || neighbors[k].getType().equals("empty"))
					{
						//No neighbor on this side, just create the inner border
						border = new TerritoryBorder();
						border.addTerritory(territories[j][i]);
						territories[j][i].addBorder(border);
						continue;
					}
                    create_new_border = true;
					// If the neighbour was visited earlier, it already created a border holding
					// both cells and added it to this territory. Finding that border stops a
					// second one from being made, so each pair of neighbours shares exactly one
					// border.
					for (int l=0; l<territory_borders.size(); l++)
					{
						border = (TerritoryBorder)territory_borders.elementAt(l);
						if (border.getTerritories().contains(neighbors[k]))
						{
							//There is a border already between the 2 territories
							create_new_border=false;
							break;
						}
					}
					//Here we know if a new border needs to be created
					if (create_new_border)
					{
						border = new TerritoryBorder();
						border.addTerritory(territories[j][i]);
						border.addTerritory(neighbors[k]);
						//Now add the border to both territories
						territories[j][i].addBorder(border);
						// The new border is added to both cells, which is what lets the neighbour
						// find it when its own turn comes.
						neighbors[k].addBorder(border);
					}
				}
			}
		}

		return territory_map;
	}
	private static Vector parseStartLocationList(Node start_locations_node)
	{
		NodeList children = start_locations_node.getChildNodes();
		Vector start_list = new Vector();
		Point location;
		for (int i=0; i<children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				location = parseLocation(children.item(i));
				// Start locations are given in unpadded map coordinates and shifted by the
				// two-cell margin. For example, (0,0) becomes (2,2), the first real cell.
				location.translate(2,2);
				start_list.add(location);
			}
		}
		return start_list;
	}
	/**
	 * Both x and y are required integer attributes, or the read throws.
	 */
	private static Point parseLocation(Node location_node)
	{
		NamedNodeMap attribs = location_node.getAttributes();
		int x,y;
		x = Integer.parseInt(attribs.getNamedItem("x").getNodeValue());
		y = Integer.parseInt(attribs.getNamedItem("y").getNodeValue());
		return new Point(x,y);
	}
}
