/*
 * Loads XML data files with the DOM parser on AsyncTask background threads, turning each "item"
 * element into a model object and publishing the finished list in a static field of
 * CLMApplication. Province loading starts a chain: when parseProvinces succeeds its onPostExecute
 * starts parseMunicipios on municipios.xml, which on success starts parseCategories on
 * categorias.xml, which opens the requested activity and finishes the calling one. parsePuntos
 * stands apart and opens the activity only when at least one point with an id was read. Each task
 * keeps its own error flag, set in doInBackground and read on the UI thread in onPostExecute,
 * where a Toast replaces the next step.
 */
package com.app.clm.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.app.clm.Puzzle;
import com.app.clm.R;
import com.app.clm.application.CLMApplication;
import com.app.clm.model.Categorias;
import com.app.clm.model.Hijos;
import com.app.clm.model.Municipio;
import com.app.clm.model.Provincia;
import com.app.clm.model.Puntos;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ParseInputStream {

	/**
	 * Builds the province list on a background thread and, on success, moves on to municipalities
	 * with the same ctx and target activity. Every item must carry non-empty id, name and sigla
	 * elements; one missing or empty element makes item(0) null, the resulting
	 * NullPointerException is caught by the Throwable clause, and the whole load fails rather than
	 * skipping that item.
	 */
	public static void parseProvinces(final File file, final Activity ctx,
			final Class<? extends Activity> activity) {

		// Placeholder entry at index 0 with id "-1" and the localized province label, so a file
		// with three items yields four entries. The list is final because the anonymous task
		// captures it.
		final ArrayList<Provincia> list = new ArrayList<Provincia>();
		Provincia provincia = new Provincia("-1", ctx.getResources().getString(
				R.string.province), "prov");
		list.add(provincia);

		new AsyncTask<Void, Void, Void>() {

			// Written in doInBackground and read in onPostExecute; AsyncTask makes the background
			// writes visible to the UI-thread callback, so no extra synchronization is used.
			boolean error = false;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuilder;
					try {
						docBuilder = docBuilderFactory.newDocumentBuilder();
						Document doc = docBuilder.parse(file);
						// Normalizing merges adjacent text nodes, which lets each field be read
						// from the first child node alone.
						doc.getDocumentElement().normalize();
						// getElementsByTagName searches all descendants, not just direct children
						// of the root, so nested item elements are returned as well.
						NodeList items = doc
								.getElementsByTagName("item");
						for (int s = 0; s < items.getLength(); s++) {
							
							Node itemNode = items.item(s);
							if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
								Element itemElement = (Element) itemNode;

								NodeList idList = itemElement
										.getElementsByTagName("id");
								Element idElement = (Element) idList
										.item(0);

								NodeList textIdList = idElement
										.getChildNodes();
								String id = textIdList.item(0).getNodeValue()
										.trim();

								NodeList nameList = itemElement
										.getElementsByTagName("name");
								Element nameElement = (Element) nameList
										.item(0);

								NodeList textNameList = nameElement
										.getChildNodes();
								// Province names are stored upper-cased, while id and sigla keep
								// their case.
								String name = textNameList.item(0).getNodeValue()
										.trim().toUpperCase();

								NodeList siglaList = itemElement
										.getElementsByTagName("sigla");
								Element siglaElement = (Element) siglaList.item(0);

								NodeList textSiglaList = siglaElement
										.getChildNodes();
								String sigla = textSiglaList.item(0)
										.getNodeValue().trim();

								Provincia provincia = new Provincia(id, name,
										sigla);
								list.add(provincia);
							}
						}
						// Assigned only after every item parsed, so a failure part way leaves the
						// previously published list untouched.
						CLMApplication.provincias = list;
						return null;
					} catch (SAXParseException err) {
						error = true;
					} catch (SAXException e) {
						// Prints the wrapped cause when the SAXException carries one, otherwise
						// the exception itself.
						Exception x = e.getException();
						((x == null) ? e : x).printStackTrace();
						error = true;
					} catch (Throwable t) {
						t.printStackTrace();
						error = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				if (error)
					Toast.makeText(ctx, "Error cargando las provinvias",
							Toast.LENGTH_SHORT).show();
				else {
					// The path is built by plain concatenation, so clmFilesPath must end with a
					// separator.
					ParseInputStream.parseMunicipios(new File(
							CLMApplication.clmFilesPath + "municipios.xml"),
							ctx, activity);

				}
			}

		}.execute();
	}

	/**
	 * Unlike the other loaders, each field is read in its own try block, so a missing or empty
	 * element leaves that field as "" and the item is still kept; only items with a non-empty id
	 * survive the final filter.
	 */
	public static void parsePuntos(final File file, final Activity ctx,
			final Class<? extends Activity> activity) {

		final ArrayList<Puntos> list = new ArrayList<Puntos>();
		new AsyncTask<Void, Void, Void>() {

			boolean error = false;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuilder;
					try {
						docBuilder = docBuilderFactory.newDocumentBuilder();
						Document doc = docBuilder.parse(file);
						doc.getDocumentElement().normalize();
						NodeList items = doc
								.getElementsByTagName("item");
						for (int s = 0; s < items.getLength(); s++) {
							// Declared inside the loop so every item starts from empty values and
							// nothing carries over from the previous item.
							ArrayList<String> imagenesAlternativas = new ArrayList<String>();
							String id = "", name = "", descripcion = "", latitud = "", longitud = "", path = "";
							String web = "", municipio = "", video = "", categoria = "", provincia_sigla = "";
							String direccion = "", codigoPostal = "";
							
							Node itemNode = items.item(s);
							if (itemNode.getNodeType() != Node.ELEMENT_NODE) {
								continue;
							}
							Element itemElement = (Element) itemNode;

							try {
								NodeList idList = itemElement
										.getElementsByTagName("id");
								Element idElement = (Element) idList
										.item(0);

								NodeList textIdList = idElement
										.getChildNodes();
								id = textIdList.item(0).getNodeValue().trim();
							} catch (Exception e) {
							}
							try {
								NodeList nameList = itemElement
										.getElementsByTagName("name");
								Element nameElement = (Element) nameList
										.item(0);

								NodeList textNameList = nameElement
										.getChildNodes();
								name = textNameList.item(0).getNodeValue().trim();
							} catch (Exception e) {
							}
							try {
								NodeList descripcionList = itemElement
										.getElementsByTagName("descripcion");
								Element descripcionElement = (Element) descripcionList.item(0);
								NodeList textDescripcionList = descripcionElement
										.getChildNodes();
								descripcion = textDescripcionList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList latitudList = itemElement
										.getElementsByTagName("latitud");
								Element latitudElement = (Element) latitudList
										.item(0);
								NodeList textLatitudList = latitudElement
										.getChildNodes();
								latitud = textLatitudList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList longitudList = itemElement
										.getElementsByTagName("longitud");
								Element longitudElement = (Element) longitudList
										.item(0);
								NodeList textLongitudList = longitudElement
										.getChildNodes();
								longitud = textLongitudList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList pathList = itemElement
										.getElementsByTagName("path");
								Element pathElement = (Element) pathList
										.item(0);
								NodeList textPathList = pathElement
										.getChildNodes();
								path = textPathList.item(0).getNodeValue()
										.trim();
							} catch (Exception e) {
							}

							// Collects secondary image paths from every imagenesSecundarias
							// element under the item; a failure here leaves the paths already
							// added in place.
							try {
								
								NodeList hijosList = itemElement
										.getElementsByTagName("imagenesSecundarias");
								for (int i = 0; i < hijosList.getLength(); i++){								
									Node hijoNode = hijosList.item(i);
									if (hijoNode.getNodeType() == Node.ELEMENT_NODE) {
										Element hijoElement = (Element) hijoNode;
										
										try{
											NodeList imageItems = hijoElement
													.getElementsByTagName("item");
											// The loop counts the item descendants but reads the
											// j-th path anywhere under imagenesSecundarias,
											// pairing them by position. With two items holding one
											// path each, j=0 and j=1 read paths 0 and 1; if an
											// item lacks a path, item(j) is null and the catch
											// stops the remaining paths of that element.
											for (int j = 0; j < imageItems
													.getLength(); j++) {
												if (hijoElement.getNodeType() == Node.ELEMENT_NODE) {
													
													NodeList pathList = hijoElement
															.getElementsByTagName("path");
													Element pathElement = (Element) pathList
															.item(j);
													NodeList textPathList = pathElement
															.getChildNodes();
													String imgAlt = textPathList.item(0)
															.getNodeValue().trim();
													imagenesAlternativas.add(imgAlt);
												}
											}
										}
										catch(Exception e){
										}
									}
								}
							} catch (Exception e) {
							}

							try {
								NodeList webList = itemElement
										.getElementsByTagName("web");
								Element webElement = (Element) webList.item(0);
								NodeList textWebList = webElement
										.getChildNodes();
								web = textWebList.item(0).getNodeValue()
										.trim();
							} catch (Exception e) {
							}

							try {
								NodeList municipioList = itemElement
										.getElementsByTagName("municipio");
								Element municipioElement = (Element) municipioList
										.item(0);
								NodeList textMunicipioList = municipioElement
										.getChildNodes();
								municipio = textMunicipioList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList videoList = itemElement
										.getElementsByTagName("video");
								Element videoElement = (Element) videoList
										.item(0);
								NodeList textVideoList = videoElement
										.getChildNodes();
								video = textVideoList.item(0).getNodeValue()
										.trim();
							} catch (Exception e) {
							}

							try {
								NodeList categoriaList = itemElement
										.getElementsByTagName("categoria");
								Element categoriaElement = (Element) categoriaList
										.item(0);
								NodeList textCategoriaList = categoriaElement
										.getChildNodes();
								categoria = textCategoriaList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList provinciaSiglaList = itemElement
										.getElementsByTagName("provincia_sigla");
								Element provinciaSiglaElement = (Element) provinciaSiglaList
										.item(0);
								NodeList textProvinciaSiglaList = provinciaSiglaElement
										.getChildNodes();
								provincia_sigla = textProvinciaSiglaList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList direccionList = itemElement
										.getElementsByTagName("direccion");
								Element direccionElement = (Element) direccionList
										.item(0);
								NodeList textDireccionList = direccionElement
										.getChildNodes();
								direccion = textDireccionList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList codigoPostalList = itemElement
										.getElementsByTagName("codigo_postal");
								Element codigoPostalElement = (Element) codigoPostalList
										.item(0);
								NodeList textCodigoPostalList = codigoPostalElement
										.getChildNodes();
								codigoPostal = textCodigoPostalList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							// An item whose id element is missing gets id "", which the filter
							// below removes.
							Puntos punto = new Puntos(id, name, descripcion,
									latitud, longitud, path, imagenesAlternativas,
									web, municipio, video, categoria, provincia_sigla,
									direccion, codigoPostal);
							list.add(punto);

						}
						// Keep only points that have an id
						ArrayList<Puntos> listAux = new ArrayList<Puntos>();
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getId() != null
									&& !list.get(i).getId().equals("")) {
								listAux.add(list.get(i));
							}
						}
						// Published only after filtering, so readers never see entries without an
						// id.
						CLMApplication.puntos = listAux;
						return null;
					} catch (SAXParseException err) {
						error = true;
					} catch (SAXException e) {
						Exception x = e.getException();
						((x == null) ? e : x).printStackTrace();
						error = true;
					} catch (Throwable t) {
						t.printStackTrace();
						error = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				// On success with zero points a Toast is shown and no activity is started; with
				// points, REORDER_TO_FRONT brings an existing instance of the target activity
				// forward instead of stacking a new one.
				if (!error && CLMApplication.puntos != null) {
					if (CLMApplication.puntos.size() == 0)
						Toast.makeText(ctx, "No se han encontrado planes",
								Toast.LENGTH_SHORT).show();
					else {
						Intent clmList = new Intent(ctx, activity);
						clmList.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						ctx.startActivity(clmList);
					}
				} else {
					Toast.makeText(ctx, "No se han podido cargar los planes",
							Toast.LENGTH_SHORT).show();
					// On failure, a calling Puzzle activity stays open; any other caller sets
					// goHome and finishes itself.
					if (!(ctx instanceof Puzzle)) {
						CLMApplication.goHome = true;
						ctx.finish();
					}
				}

			}

		}.execute();

	}

	/**
	 * Builds categories and, on success, opens the target activity and finishes ctx, ending the
	 * chain begun in parseProvinces. All five fields are optional per item and default to "",
	 * while the child list handed to each category is always empty here.
	 */
	public static void parseCategories(final File file, final Activity ctx,
			final Class<? extends Activity> activity) {

		final ArrayList<Categorias> list = new ArrayList<Categorias>();
		// Placeholder at index 0 with id "-1", the localized category label and a null child list,
		// unlike the empty lists of the parsed categories.
		Categorias categoria = new Categorias("-1", ctx.getResources()
				.getString(R.string.category), "", "", "",null);
		list.add(categoria);

		new AsyncTask<Void, Void, Void>() {

			boolean error = false;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuilder;
					try {
						docBuilder = docBuilderFactory.newDocumentBuilder();
						Document doc = docBuilder.parse(file);
						doc.getDocumentElement().normalize();
						NodeList items = doc
								.getElementsByTagName("item");
						for (int s = 0; s < items.getLength(); s++) {
							String id = "", name = "", path = "", descripcion = "", padre = "";
							ArrayList<Hijos> hijos = new ArrayList<Hijos>();
							Node itemNode = items.item(s);
							if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
								Element itemElement = (Element) itemNode;

								try {
									NodeList idList = itemElement
											.getElementsByTagName("id");
									Element idElement = (Element) idList
											.item(0);

									NodeList textIdList = idElement
											.getChildNodes();
									id = textIdList.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
								}

								try {
									NodeList nameList = itemElement
											.getElementsByTagName("name");
									Element nameElement = (Element) nameList
											.item(0);

									NodeList textNameList = nameElement
											.getChildNodes();
									name = textNameList.item(0).getNodeValue()
											.trim().toUpperCase();
								} catch (Exception e) {
								}

								try {
									NodeList pathList = itemElement
											.getElementsByTagName("path");
									Element pathElement = (Element) pathList
											.item(0);
									NodeList textPathList = pathElement
											.getChildNodes();
									path = textPathList.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
								}

								try {
									NodeList descripcionList = itemElement
											.getElementsByTagName("descripcion");
									Element descripcionElement = (Element) descripcionList
											.item(0);
									NodeList textDescripcionList = descripcionElement
											.getChildNodes();
									// Both name and descripcion are upper-cased for categories.
									descripcion = textDescripcionList.item(0)
											.getNodeValue().trim().toUpperCase();
								} catch (Exception e) {
								}

								try {
									NodeList padreList = itemElement
											.getElementsByTagName("padre");
									Element padreElement = (Element) padreList
											.item(0);
									NodeList textPadreList = padreElement
											.getChildNodes();
									padre = textPadreList.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
								}
							}

							// Built outside the element check, so each entry of items adds one
							// category, blank if the node was not an element.
							Categorias categoria = new Categorias(id, name,
									path, descripcion, padre, hijos);
							list.add(categoria);
						}
						// Fixed display order of the categories
						ArrayList<Categorias> listAux = new ArrayList<Categorias>();
						listAux.add(list.get(0));
						listAux.add(list.get(1));
						listAux.add(list.get(3));
						listAux.add(list.get(4));
						listAux.add(list.get(2));
						listAux.add(list.get(5));
						CLMApplication.categories = listAux;
						return null;
					} catch (SAXParseException err) {
						error = true;
					} catch (SAXException e) {
						Exception x = e.getException();
						((x == null) ? e : x).printStackTrace();
						error = true;
					} catch (Throwable t) {
						t.printStackTrace();
						error = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				return null;
			}

			// On success the target opens without a transition animation and the caller is
			// finished, so back navigation does not return to it.
			protected void onPostExecute(Void result) {
				if (error)
					Toast.makeText(ctx, "Error cargando las categor\u00edas",
							Toast.LENGTH_SHORT).show();
				else {
					Intent clmList = new Intent(ctx, activity);
					clmList.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					ctx.startActivity(clmList);
					ctx.finish();
				}

			}

		}.execute();

	}

	/**
	 * Builds the municipality list and, on success, continues to categorias.xml with the same ctx
	 * and target activity. id, name, sigla, provincia and provincia_id are all required; any
	 * missing or empty one fails the whole load as in parseProvinces.
	 */
	public static void parseMunicipios(final File file, final Activity ctx,
			final Class<? extends Activity> activity) {

		// No placeholder entry is added, unlike the province and category lists.
		final ArrayList<Municipio> list = new ArrayList<Municipio>();

		new AsyncTask<Void, Void, Void>() {

			boolean error = false;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuilder;
					try {
						docBuilder = docBuilderFactory.newDocumentBuilder();
						Document doc = docBuilder.parse(file);
						doc.getDocumentElement().normalize();
						NodeList items = doc
								.getElementsByTagName("item");
						for (int s = 0; s < items.getLength(); s++) {
							Node itemNode = items.item(s);
							if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
								Element itemElement = (Element) itemNode;
								NodeList idList = itemElement
										.getElementsByTagName("id");
								Element idElement = (Element) idList
										.item(0);

								NodeList textIdList = idElement
										.getChildNodes();
								String id = textIdList.item(0).getNodeValue()
										.trim();

								NodeList nameList = itemElement
										.getElementsByTagName("name");
								Element nameElement = (Element) nameList
										.item(0);

								NodeList textNameList = nameElement
										.getChildNodes();
								// Municipality names keep their case, unlike province names.
								String name = textNameList.item(0).getNodeValue()
										.trim();

								Element siglaElement = (Element) itemElement
										.getElementsByTagName("sigla").item(0);
								NodeList textSiglaList = siglaElement
										.getChildNodes();
								String sigla = textSiglaList.item(0)
										.getNodeValue().trim();

								NodeList provList = itemElement
										.getElementsByTagName("provincia");
								Element provElement = (Element) provList.item(0);
								NodeList textProvList = provElement
										.getChildNodes();
								String provincia = textProvList.item(0)
										.getNodeValue().trim();

								// The same variables are reused for the provincia_id element.
								provList = itemElement
										.getElementsByTagName("provincia_id");
								Element provIdElement = (Element) provList
										.item(0);
								textProvList = provIdElement.getChildNodes();
								String provincia_id = textProvList.item(0)
										.getNodeValue().trim();

								Municipio municipio = new Municipio(id, name,
										sigla, provincia, provincia_id);
								list.add(municipio);
							}
						}
						// Published only after the loop finishes; categories are not loaded until
						// this assignment has happened.
						CLMApplication.municipios = list;
						return null;
					} catch (SAXParseException err) {
						error = true;
					} catch (SAXException e) {
						Exception x = e.getException();
						((x == null) ? e : x).printStackTrace();
						error = true;
					} catch (Throwable t) {
						t.printStackTrace();
						error = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				if (error)
					Toast.makeText(ctx, "Error parsing xml", Toast.LENGTH_SHORT)
							.show();
				else {

					// Runs on the UI thread after the municipality list is in place, so the
					// category task starts only after this one has completed.
					ParseInputStream.parseCategories(new File(
							CLMApplication.clmFilesPath + "categorias.xml"),
							ctx, activity);
				}
			}

		}.execute();

	}
}
