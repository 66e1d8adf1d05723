/*
 * Reads and writes the app's records as XML with the JDK DOM and transformer APIs. Each import
 * method parses a stream into a tree, finds record elements by tag name at any depth, and copies
 * the first text child of each field element into the model's setters. Any exception stops the
 * import and returns what was built so far. Each export method builds a fresh tree from model
 * getters and serializes it, indented, to the stream, using the tag names the matching importer
 * looks up. Exporters report the outcome through the SUCCESS and FAILED codes instead of throwing.
 */
package com.bradetix.controller;

import com.bradetix.model.Article;
import com.bradetix.model.Boite;
import com.bradetix.model.Docteur;
import com.bradetix.model.Medoc;
import com.bradetix.model.Trait;
import com.bradetix.model.Utilisateur;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static members, so callers use the methods without an instance; no state is shared
 * between calls apart from the two result codes.
 */
public class ControllerLib {
    /**
     * Result code an exporter returns once the tree has been written and the output stream closed;
     * the field is package-visible and not final.
     */
    static int SUCCESS = 0;
    /**
     * Result code an exporter returns when any step throws, whether building the tree,
     * transforming or closing; the caller gets no exception detail.
     */
    static int FAILED = 1;

    /**
     * Builds one Medoc per "Medoc" element anywhere in the document. Every listed child must be
     * present and hold text, except Boite, which may be empty. Any exception ends parsing quietly,
     * and the caller gets the entries added before it, or an empty list.
     */
    public static ArrayList<Medoc> importMedocList(InputStream is) {
        // Created before the try so that the catch path can still return whatever entries were
        // added before the failure.
        ArrayList<Medoc> list = new ArrayList<Medoc>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Refuses any DOCTYPE, so a document that carries one fails inside parse and the
                // caller gets an empty list. A parser that lacks this feature throws
                // ParserConfigurationException here, which is ignored, and parsing goes on with
                // the factory's defaults.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not support this feature
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            // Merges adjacent text nodes throughout the tree, so each field's first child holds
            // the field's whole text and the item(0) reads below see the full value.
            doc.getDocumentElement().normalize();
            // Matches Medoc elements at any depth and returns them in document order, so the list
            // keeps the order of the file.
            NodeList nodeLst = doc.getElementsByTagName("Medoc");
            for (int s = 0; s < nodeLst.getLength(); s++) {
                Node fstNode = nodeLst.item(s);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

                    Medoc m = new Medoc();
                    Element idElmnt = (Element) fstNode;
                    NodeList idElmntLst = idElmnt.getElementsByTagName("Id");
                    // Takes the first Id among all descendants of this Medoc in document order. If
                    // there is none, item(0) returns null and the getChildNodes call on the next
                    // line throws, ending the whole import.
                    Element idNmElmnt = (Element) idElmntLst.item(0);
                    NodeList idNm = idNmElmnt.getChildNodes();
                    // An empty <Id/> has no child, so item(0) is null and getNodeValue throws.
                    // Every field read below follows the same rule, except Boite.
                    m.setId(idNm.item(0).getNodeValue());

                    Element iduElmnt = (Element) fstNode;
                    NodeList iduElmntLst = iduElmnt
                            .getElementsByTagName("UId");
                    Element iduNmElmnt = (Element) iduElmntLst.item(0);
                    NodeList iduNm = iduNmElmnt.getChildNodes();
                    // UId is read the same way as Id, and both are kept as raw strings with no
                    // format or uniqueness check.
                    m.setUid(iduNm.item(0).getNodeValue());

                    Element fstElmnt = (Element) fstNode;
                    NodeList fstNmElmntLst = fstElmnt
                            .getElementsByTagName("Name");
                    Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
                    NodeList fstNm = fstNmElmnt.getChildNodes();
                    m.setName(fstNm.item(0).getNodeValue());

                    NodeList lstNmElmntLst = fstElmnt
                            .getElementsByTagName("Description");
                    Element lstNmElmnt = (Element) lstNmElmntLst.item(0);
                    NodeList lstNm = lstNmElmnt.getChildNodes();
                    m.setDesc(lstNm.item(0).getNodeValue());

                    NodeList dateElmntLst = fstElmnt
                            .getElementsByTagName("Date");
                    Element dateElmnt = (Element) dateElmntLst.item(0);
                    NodeList dateE = dateElmnt.getChildNodes();
                    m.setDate(dateE.item(0).getNodeValue());

                    NodeList qteElmntLst = fstElmnt
                            .getElementsByTagName("Qte");
                    Element qteElmnt = (Element) qteElmntLst.item(0);
                    NodeList qteE = qteElmnt.getChildNodes();
                    // Qte must be a plain decimal integer. "12" becomes 12, but "12 boites" or "
                    // 12" with a leading space makes parseInt throw NumberFormatException, which
                    // drops this Medoc and all later ones.
                    m.setQte(Integer.parseInt(qteE.item(0).getNodeValue()));

                    NodeList boxElmntLst = fstElmnt
                            .getElementsByTagName("Boite");
                    Element boxElmnt = (Element) boxElmntLst.item(0);
                    NodeList boxE = boxElmnt.getChildNodes();
                    // An empty Boite, which the exporter writes without times, reads as "".
                    m.setBoite(boxE.getLength() == 0 ? "" : boxE.item(0).getNodeValue());

                    // Takes the first Trait descendant of this Medoc. Here it holds plain text for
                    // setTrait, not the structured record that the Trait importer reads.
                    Element treatElmnt = (Element) fstElmnt
                            .getElementsByTagName("Trait").item(0);
                    NodeList treatE = treatElmnt.getChildNodes();
                    m.setTrait(treatE.item(0).getNodeValue());

                    NodeList timeElmntLst = fstElmnt
                            .getElementsByTagName("Time");

                    // Appends each Time text to the list that getTime returns, in document order.
                    // For example, Time elements "08:00" and "20:00" add two entries in that
                    // order; with no Time elements the list is left as constructed.
                    for (int i = 0; i < timeElmntLst.getLength(); i++) {
                        Element timeElmnt = (Element) timeElmntLst.item(i);
                        NodeList timeE = timeElmnt.getChildNodes();
                        m.getTime().add(timeE.item(0).getNodeValue());
                    }

                    // Added only after every field has been read, so a record that fails partway
                    // through never reaches the list.
                    list.add(m);
                }
                // Runs once for each matched element. Parse has already read the whole stream into
                // the tree, so later iterations do not read from it.
                is.close();
            }
            // Reached only when every Medoc parsed. The catch falls through to the same list,
            // holding only the complete records read before the failure.
            return list;
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Writes each Medoc in list order under a MedocBD root and returns SUCCESS, or FAILED if any
     * step throws. A null list throws at iterator() inside the try, so it also yields FAILED.
     */
    public static int exportMedocList(ArrayList<Medoc> list, OutputStream os) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            // The Description attribute is a fixed label on the root. The importer never reads it,
            // since it looks only at Medoc elements.
            Element root = doc.createElement("MedocBD");
            root.setAttribute("Description", "Liste des medicaments");
            doc.appendChild(root);

            for (Iterator<Medoc> it = list.iterator(); it.hasNext();) {
                Medoc m = it.next();

                // Medoc elements
                Element medoc = doc.createElement("Medoc");
                root.appendChild(medoc);

                // Id
                Element id = doc.createElement("Id");
                // Values go in as text nodes, so characters such as < or & are escaped by the
                // serializer and read back unchanged by the importer.
                id.appendChild(doc.createTextNode(m.getId()));
                medoc.appendChild(id);

                // UId
                Element uid = doc.createElement("UId");
                uid.appendChild(doc.createTextNode(m.getUid()));
                medoc.appendChild(uid);

                // Name
                Element name = doc.createElement("Name");
                // The field tags written here (Id, UId, Name, Description, Date, Qte, Boite,
                // Trait, Time) are exactly the names importMedocList looks up, so a rename must
                // change both methods.
                name.appendChild(doc.createTextNode(m.getName()));
                medoc.appendChild(name);

                // Desc
                Element desc = doc.createElement("Description");
                desc.appendChild(doc.createTextNode(m.getDesc()));
                medoc.appendChild(desc);

                // Date
                Element date = doc.createElement("Date");
                date.appendChild(doc.createTextNode(m.getDate()));
                medoc.appendChild(date);

                // Qte
                Element qte = doc.createElement("Qte");
                // Qte is written as a decimal string, for example 12 becomes "12", which the
                // importer's parseInt reads back to 12.
                qte.appendChild(doc.createTextNode(String.valueOf(m.getQte())));
                medoc.appendChild(qte);

                // Boite
                Element boite = doc.createElement("Boite");
                // An empty Boite string gives an element with no content in the output, which the
                // importer reads back as "" through its zero-children branch.
                boite.appendChild(doc.createTextNode(m.getBoite()));
                medoc.appendChild(boite);

                // Trait
                Element trait = doc.createElement("Trait");
                trait.appendChild(doc.createTextNode(m.getTrait()));
                medoc.appendChild(trait);

                // Time elements are written only when Boite is non-empty. A Medoc with Boite ""
                // and two times is therefore exported with no Time elements and reads back with
                // none.
                if (!m.getBoite().isEmpty()) {
                    Element t;
                    // Times are written in list order, and the importer appends them in document
                    // order, so their order is kept across a save and load.
                    for (int i = 0; i < m.getTime().size(); i++) {
                        // Time
                        t = doc.createElement("Time");
                        t.appendChild(doc.createTextNode(m.getTime().get(i)));
                        medoc.appendChild(t);
                    }
                }
            }

            // write XML to the stream
            TransformerFactory transformerFactory = TransformerFactory
                    .newInstance();
            // Built with no stylesheet, so it is an identity transformer: it copies the tree to
            // the stream as it is, with only the output properties set below.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets two-space indentation through an Apache-specific output key; a processor that
            // does not recognize the key may ignore it.
            transformer.setOutputProperty(
                    "{http://xml.apache.org/xslt}indent-amount", "2");
            DOMSource source = new DOMSource(doc);
            // Wraps the caller's stream directly. The encoding is the transformer's default,
            // because none is set here.
            StreamResult result = new StreamResult(os);

            transformer.transform(source, result);
            // Closed only after transform returns. If transform throws, the method returns FAILED
            // without reaching this close.
            os.close();

            return SUCCESS;
        } catch (Exception e) {
            return FAILED;
        }
    }

    /**
     * Builds one Docteur per Docteur element found at any depth, reading seven text fields. A
     * missing or empty field throws, and the list built so far is returned.
     */
    public static ArrayList<Docteur> importDocteurList(InputStream is) {
        ArrayList<Docteur> list = new ArrayList<Docteur>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Same DOCTYPE refusal as the other importers; if the parser does not support the
                // feature, the failure is ignored.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not support this feature
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nodeLst = doc.getElementsByTagName("Docteur");
            for (int s = 0; s < nodeLst.getLength(); s++) {
                Node fstNode = nodeLst.item(s);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

                    Docteur d = new Docteur();
                    Element idElmnt = (Element) fstNode;
                    NodeList idElmntLst = idElmnt.getElementsByTagName("Id");
                    Element idNmElmnt = (Element) idElmntLst.item(0);
                    NodeList idNm = idNmElmnt.getChildNodes();
                    d.setId(idNm.item(0).getNodeValue());

                    Element iduElmnt = (Element) fstNode;
                    NodeList iduElmntLst = iduElmnt
                            .getElementsByTagName("UId");
                    Element iduNmElmnt = (Element) iduElmntLst.item(0);
                    NodeList iduNm = iduNmElmnt.getChildNodes();
                    d.setUid(iduNm.item(0).getNodeValue());

                    Element fstElmnt = (Element) fstNode;
                    NodeList fstNmElmntLst = fstElmnt
                            .getElementsByTagName("Nom");
                    Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
                    NodeList fstNm = fstNmElmnt.getChildNodes();
                    // Nom and Prenom are looked up separately by tag name, so their order inside
                    // the Docteur element does not matter.
                    d.setNom(fstNm.item(0).getNodeValue());

                    NodeList lstNmElmntLst = fstElmnt
                            .getElementsByTagName("Prenom");
                    Element lstNmElmnt = (Element) lstNmElmntLst.item(0);
                    NodeList lstNm = lstNmElmnt.getChildNodes();
                    d.setPrenom(lstNm.item(0).getNodeValue());

                    NodeList adElmntLst = fstElmnt
                            .getElementsByTagName("Adresse");
                    Element adElmnt = (Element) adElmntLst.item(0);
                    NodeList adE = adElmnt.getChildNodes();
                    d.setAdresse(adE.item(0).getNodeValue());

                    Element teElmnt = (Element) fstElmnt
                            .getElementsByTagName("Telephone").item(0);
                    NodeList teE = teElmnt.getChildNodes();
                    // Telephone is kept as text, so leading zeros, spaces or a leading + come
                    // through unchanged.
                    d.setTelephone(teE.item(0).getNodeValue());

                    NodeList emElmntLst = fstElmnt
                            .getElementsByTagName("Email");
                    Element emElmnt = (Element) emElmntLst.item(0);
                    NodeList emE = emElmnt.getChildNodes();
                    d.setEmail(emE.item(0).getNodeValue());

                    NodeList spElmntLst = fstElmnt
                            .getElementsByTagName("Spe");
                    Element spElmnt = (Element) spElmntLst.item(0);
                    NodeList spE = spElmnt.getChildNodes();
                    // Spe is the last field read. A Docteur missing only Spe still stops the
                    // import, and none of its other fields are kept.
                    d.setSpe(spE.item(0).getNodeValue());

                    // Added only after all eight setters have run, so a Docteur whose read failed
                    // never appears in the result.
                    list.add(d);
                }
                // Runs once for each matched element. The tree is already in memory, so the
                // remaining iterations do not depend on the stream.
                is.close();
            }
            return list;
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Writes each Docteur under a DocteurBD root. The importer finds fields by tag name, so the
     * order of children written here could change without breaking import, but the tag names could
     * not.
     */
    public static int exportDocteurList(ArrayList<Docteur> list,
            OutputStream os) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            // The root name differs from the record tag, so the importer's search for Docteur
            // matches only the records and not the root.
            Element root = doc.createElement("DocteurBD");
            root.setAttribute("Description", "Liste des docteurs");
            doc.appendChild(root);

            for (Iterator<Docteur> it = list.iterator(); it.hasNext();) {
                Docteur d = it.next();

                // Docteur elements
                Element docteur = doc.createElement("Docteur");
                root.appendChild(docteur);

                // Id
                Element id = doc.createElement("Id");
                id.appendChild(doc.createTextNode(d.getId()));
                docteur.appendChild(id);

                // UId
                Element uid = doc.createElement("UId");
                uid.appendChild(doc.createTextNode(d.getUid()));
                docteur.appendChild(uid);

                // Nom
                Element name = doc.createElement("Nom");
                name.appendChild(doc.createTextNode(d.getNom()));
                docteur.appendChild(name);

                // Prenom
                Element prenom = doc.createElement("Prenom");
                prenom.appendChild(doc.createTextNode(d.getPrenom()));
                docteur.appendChild(prenom);

                // Adresse
                Element adresse = doc.createElement("Adresse");
                adresse.appendChild(doc.createTextNode(d.getAdresse()));
                docteur.appendChild(adresse);

                // Tel
                Element tel = doc.createElement("Telephone");
                // The tag is Telephone, the name importDocteurList looks up, even though the
                // nearby comment says Tel.
                tel.appendChild(doc.createTextNode(d.getTelephone()));
                docteur.appendChild(tel);

                // Email
                Element email = doc.createElement("Email");
                email.appendChild(doc.createTextNode(d.getEmail()));
                docteur.appendChild(email);

                // Spe
                Element spe = doc.createElement("Spe");
                spe.appendChild(doc.createTextNode(d.getSpe()));
                docteur.appendChild(spe);
            }

            // write XML to the stream
            TransformerFactory transformerFactory = TransformerFactory
                    .newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(
                    "{http://xml.apache.org/xslt}indent-amount", "2");
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(os);

            transformer.transform(source, result);
            // Closed only after a successful transform. On failure the catch returns FAILED
            // without closing the stream.
            os.close();

            return SUCCESS;
        } catch (Exception e) {
            return FAILED;
        }
    }

    /**
     * Reads only the first User element in the document. With none, item(0) returns null and the
     * type check throws, so the caller gets an empty Utilisateur rather than null.
     */
    public static Utilisateur importUser(InputStream is) {
        Utilisateur user = new Utilisateur();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not support this feature
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            // Any later User elements are ignored, because only item(0) is used below.
            NodeList nodeLst = doc.getElementsByTagName("User");

            Node fstNode = nodeLst.item(0);
            if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

                Element idElmnt = (Element) fstNode;
                NodeList idElmntLst = idElmnt.getElementsByTagName("Id");
                Element idNmElmnt = (Element) idElmntLst.item(0);
                NodeList idNm = idNmElmnt.getChildNodes();
                user.setId(idNm.item(0).getNodeValue());

                Element fstElmnt = (Element) fstNode;
                NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("Nom");
                Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
                NodeList fstNm = fstNmElmnt.getChildNodes();
                user.setNom(fstNm.item(0).getNodeValue());

                NodeList lstNmElmntLst = fstElmnt
                        .getElementsByTagName("Prenom");
                Element lstNmElmnt = (Element) lstNmElmntLst.item(0);
                NodeList lstNm = lstNmElmnt.getChildNodes();
                user.setPrenom(lstNm.item(0).getNodeValue());

                NodeList dateElmntLst = fstElmnt.getElementsByTagName("Date");
                Element dateElmnt = (Element) dateElmntLst.item(0);
                NodeList dateE = dateElmnt.getChildNodes();
                // The Date element feeds setDateDeNaissance, and exportUser writes
                // getDateDeNaissance back under the same Date tag.
                user.setDateDeNaissance(dateE.item(0).getNodeValue());

                NodeList AdresseElmntLst = fstElmnt
                        .getElementsByTagName("Adresse");
                Element AdresseElmnt = (Element) AdresseElmntLst.item(0);
                NodeList AdresseE = AdresseElmnt.getChildNodes();
                user.setAdresse(AdresseE.item(0).getNodeValue());

                NodeList telElmntLst = fstElmnt
                        .getElementsByTagName("Telephone");
                Element telElmnt = (Element) telElmntLst.item(0);
                NodeList telE = telElmnt.getChildNodes();
                user.setTelephone(telE.item(0).getNodeValue());

                NodeList emElmntLst = fstElmnt.getElementsByTagName("Email");
                Element emElmnt = (Element) emElmntLst.item(0);
                NodeList emE = emElmnt.getChildNodes();
                user.setEmail(emE.item(0).getNodeValue());

                NodeList grpElmntLst = fstElmnt.getElementsByTagName("Groupe");
                Element grpElmnt = (Element) grpElmntLst.item(0);
                NodeList grpE = grpElmnt.getChildNodes();
                // The Groupe element maps to Btype on both import and export.
                user.setBtype(grpE.item(0).getNodeValue());

                NodeList phElmntLst = fstElmnt
                        .getElementsByTagName("Pharmacie");
                Element phElmnt = (Element) phElmntLst.item(0);
                NodeList phE = phElmnt.getChildNodes();
                // Pharmacie is the last field. A document missing it still fills every earlier
                // field before the exception is caught.
                user.setPharmacie(phE.item(0).getNodeValue());

                // Reached only if every field parsed. On an exception this close is skipped and
                // the method returns the user as filled up to the failing field.
                is.close();
            }
        } catch (Exception e) {
        }
        return user;
    }

    /**
     * Writes a single User under a UserBD root. SUCCESS is returned after the try rather than
     * inside it, which gives the same result as the list exporters.
     */
    public static int exportUser(Utilisateur util, OutputStream os) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            Element root = doc.createElement("UserBD");
            root.setAttribute("Description", "ParamÃ¨tres de l'utilisateur");
            doc.appendChild(root);

            // User
            Element user = doc.createElement("User");
            // Exactly one User element is written, matching the importer, which reads only the
            // first one.
            root.appendChild(user);

            // Id
            Element id = doc.createElement("Id");
            id.appendChild(doc.createTextNode(util.getId()));
            user.appendChild(id);

            // Nom
            Element nom = doc.createElement("Nom");
            nom.appendChild(doc.createTextNode(util.getNom()));
            user.appendChild(nom);

            // Prenom
            Element prenom = doc.createElement("Prenom");
            prenom.appendChild(doc.createTextNode(util.getPrenom()));
            user.appendChild(prenom);

            // Date
            Element date = doc.createElement("Date");
            date.appendChild(doc.createTextNode(util.getDateDeNaissance()));
            user.appendChild(date);

            // Adresse
            Element adresse = doc.createElement("Adresse");
            adresse.appendChild(doc.createTextNode(util.getAdresse()));
            user.appendChild(adresse);

            // Tel
            Element telephone = doc.createElement("Telephone");
            telephone.appendChild(doc.createTextNode(util.getTelephone()));
            user.appendChild(telephone);

            // Email
            Element email = doc.createElement("Email");
            email.appendChild(doc.createTextNode(util.getEmail()));
            user.appendChild(email);

            // Groupe
            Element groupe = doc.createElement("Groupe");
            // Btype is written under Groupe, the tag importUser reads into setBtype.
            groupe.appendChild(doc.createTextNode(util.getBtype()));
            user.appendChild(groupe);

            // Pharmacie
            Element pharmacie = doc.createElement("Pharmacie");
            pharmacie.appendChild(doc.createTextNode(util.getPharmacie()));
            user.appendChild(pharmacie);

            // write XML to the stream
            TransformerFactory transformerFactory = TransformerFactory
                    .newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(
                    "{http://xml.apache.org/xslt}indent-amount", "2");
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(os);

            transformer.transform(source, result);
            // Closing happens inside the try, so a failure to close also returns FAILED.
            os.close();
        } catch (Exception e) {
            return FAILED;
        }

        return SUCCESS;
    }

    /**
     * Matches Boite elements at any depth. If given a MedocBD document, the first Medoc's Boite
     * holds only text, so its Id lookup returns null, the read throws, and the result is an empty
     * list.
     */
    public static ArrayList<Boite> importBoiteList(InputStream is) {
        ArrayList<Boite> list = new ArrayList<Boite>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not support this feature
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            // Only Id, UId, Name and Description are read; any other children of a Boite element
            // are ignored.
            NodeList nodeLst = doc.getElementsByTagName("Boite");
            for (int s = 0; s < nodeLst.getLength(); s++) {
                Node fstNode = nodeLst.item(s);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

                    Boite b = new Boite();
                    Element idElmnt = (Element) fstNode;
                    NodeList idElmntLst = idElmnt.getElementsByTagName("Id");
                    Element idNmElmnt = (Element) idElmntLst.item(0);
                    NodeList idNm = idNmElmnt.getChildNodes();
                    b.setId(idNm.item(0).getNodeValue());

                    Element iduElmnt = (Element) fstNode;
                    NodeList iduElmntLst = iduElmnt
                            .getElementsByTagName("UId");
                    Element iduNmElmnt = (Element) iduElmntLst.item(0);
                    NodeList iduNm = iduNmElmnt.getChildNodes();
                    b.setUid(iduNm.item(0).getNodeValue());

                    Element fstElmnt = (Element) fstNode;
                    NodeList fstNmElmntLst = fstElmnt
                            .getElementsByTagName("Name");
                    Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
                    NodeList fstNm = fstNmElmnt.getChildNodes();
                    b.setName(fstNm.item(0).getNodeValue());

                    NodeList lstNmElmntLst = fstElmnt
                            .getElementsByTagName("Description");
                    Element lstNmElmnt = (Element) lstNmElmntLst.item(0);
                    NodeList lstNm = lstNmElmnt.getChildNodes();
                    b.setDesc(lstNm.item(0).getNodeValue());

                    // Added only after all four fields have been read, so a partly read box never
                    // reaches the list.
                    list.add(b);
                }
                // Runs once per matched element; the tree is already parsed, so closing here does
                // not affect the later iterations.
                is.close();
            }
            return list;
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Writes each Boite under a Boxes root with four text children, in the shape importBoiteList
     * reads, and returns SUCCESS or FAILED.
     */
    public static int exportBoiteList(ArrayList<Boite> list, OutputStream os) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            // The root is named Boxes, not Boite, so the importer's tag search matches only the
            // records and not the root itself.
            Element root = doc.createElement("Boxes");
            root.setAttribute("Description", "Boites des medicaments");
            doc.appendChild(root);

            for (Iterator<Boite> it = list.iterator(); it.hasNext();) {
                Boite b = it.next();

                // Boite elements
                Element boite = doc.createElement("Boite");
                root.appendChild(boite);

                // Id
                Element id = doc.createElement("Id");
                id.appendChild(doc.createTextNode(b.getId()));
                boite.appendChild(id);

                // UId
                Element uid = doc.createElement("UId");
                uid.appendChild(doc.createTextNode(b.getUid()));
                boite.appendChild(uid);

                // Name
                Element name = doc.createElement("Name");
                name.appendChild(doc.createTextNode(b.getName()));
                boite.appendChild(name);

                // Desc
                Element desc = doc.createElement("Description");
                desc.appendChild(doc.createTextNode(b.getDesc()));
                boite.appendChild(desc);
            }

            // write XML to the stream
            TransformerFactory transformerFactory = TransformerFactory
                    .newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(
                    "{http://xml.apache.org/xslt}indent-amount", "2");
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(os);

            transformer.transform(source, result);
            // Inside the try, so a failing close turns the result into FAILED even though the XML
            // was written.
            os.close();

            return SUCCESS;
        } catch (Exception e) {
            return FAILED;
        }
    }

    /**
     * Builds one Trait per Trait element at any depth, reading seven text fields. Debut and Fin
     * stay strings, with no date parsing and no check that Fin comes after Debut.
     */
    public static ArrayList<Trait> importTraitList(InputStream is) {
        ArrayList<Trait> list = new ArrayList<Trait>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not support this feature
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            // On a MedocBD document this would also match each Medoc's Trait text child; that
            // child has no Id, so the first one throws and the import ends.
            NodeList nodeLst = doc.getElementsByTagName("Trait");
            for (int s = 0; s < nodeLst.getLength(); s++) {
                Node fstNode = nodeLst.item(s);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

                    Trait t = new Trait();
                    Element idElmnt = (Element) fstNode;
                    NodeList idElmntLst = idElmnt.getElementsByTagName("Id");
                    Element idNmElmnt = (Element) idElmntLst.item(0);
                    NodeList idNm = idNmElmnt.getChildNodes();
                    t.setId(idNm.item(0).getNodeValue());

                    Element iduElmnt = (Element) fstNode;
                    NodeList iduElmntLst = iduElmnt
                            .getElementsByTagName("UId");
                    Element iduNmElmnt = (Element) iduElmntLst.item(0);
                    NodeList iduNm = iduNmElmnt.getChildNodes();
                    t.setUid(iduNm.item(0).getNodeValue());

                    Element fstElmnt = (Element) fstNode;
                    NodeList fstNmElmntLst = fstElmnt
                            .getElementsByTagName("Name");
                    Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
                    NodeList fstNm = fstNmElmnt.getChildNodes();
                    t.setName(fstNm.item(0).getNodeValue());

                    NodeList lstNmElmntLst = fstElmnt
                            .getElementsByTagName("Description");
                    Element lstNmElmnt = (Element) lstNmElmntLst.item(0);
                    NodeList lstNm = lstNmElmnt.getChildNodes();
                    t.setDesc(lstNm.item(0).getNodeValue());

                    Element typeElmnt = (Element) fstElmnt
                            .getElementsByTagName("Type").item(0);
                    NodeList type = typeElmnt.getChildNodes();
                    // Type is read from the first Type descendant, taken as text with no check
                    // against any fixed set of values.
                    t.setType(type.item(0).getNodeValue());

                    NodeList debutElmntLst = fstElmnt
                            .getElementsByTagName("Debut");
                    Element debutElmnt = (Element) debutElmntLst.item(0);
                    NodeList debut = debutElmnt.getChildNodes();
                    t.setDebut(debut.item(0).getNodeValue());

                    NodeList finElmntLst = fstElmnt.getElementsByTagName("Fin");
                    Element finElmnt = (Element) finElmntLst.item(0);
                    NodeList fin = finElmnt.getChildNodes();
                    // Fin is required like every other field, so an open-ended treatment with an
                    // empty <Fin/> throws and ends the import.
                    t.setFin(fin.item(0).getNodeValue());

                    // Added only after all seven fields have been read, so a record that fails
                    // partway through is never kept.
                    list.add(t);
                }
                is.close();
            }
            return list;
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Writes each Trait under a Traits root with seven text children named as importTraitList
     * expects, and returns SUCCESS or FAILED.
     */
    public static int exportTraitList(ArrayList<Trait> list, OutputStream os) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            // The root is Traits, distinct from the record tag Trait, so the importer matches only
            // the records.
            Element root = doc.createElement("Traits");
            root.setAttribute("Description", "Liste des traitements");
            doc.appendChild(root);

            for (Iterator<Trait> it = list.iterator(); it.hasNext();) {
                Trait t = it.next();

                // Trait elements
                Element trait = doc.createElement("Trait");
                root.appendChild(trait);

                // Id
                Element id = doc.createElement("Id");
                id.appendChild(doc.createTextNode(t.getId()));
                trait.appendChild(id);

                // UId
                Element uid = doc.createElement("UId");
                uid.appendChild(doc.createTextNode(t.getUid()));
                trait.appendChild(uid);

                // Name
                Element name = doc.createElement("Name");
                name.appendChild(doc.createTextNode(t.getName()));
                trait.appendChild(name);

                // Desc
                Element desc = doc.createElement("Description");
                desc.appendChild(doc.createTextNode(t.getDesc()));
                trait.appendChild(desc);

                // Type
                Element type = doc.createElement("Type");
                type.appendChild(doc.createTextNode(t.getType()));
                trait.appendChild(type);

                // Debut
                Element debut = doc.createElement("Debut");
                debut.appendChild(doc.createTextNode(t.getDebut()));
                trait.appendChild(debut);

                // Fin
                Element fin = doc.createElement("Fin");
                fin.appendChild(doc.createTextNode(t.getFin()));
                trait.appendChild(fin);
            }

            // write XML to the stream
            TransformerFactory transformerFactory = TransformerFactory
                    .newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(
                    "{http://xml.apache.org/xslt}indent-amount", "2");
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(os);

            transformer.transform(source, result);
            // Closing happens inside the try, so an error on close also yields FAILED.
            os.close();

            return SUCCESS;
        } catch (Exception e) {
            return FAILED;
        }
    }

    /**
     * Builds one Article per "Article" element of the server's article list. Like the other
     * importers, the first exception ends the import with the entries read so far.
     */
    public static ArrayList<Article> importArticleList(InputStream is) {
        ArrayList<Article> list = new ArrayList<Article>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not support this feature
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            // Unlike the other importers, there is no node-type check; the cast on the next line
            // is enough because getElementsByTagName returns only elements.
            NodeList nodeLst = doc.getElementsByTagName("Article");
            for (int s = 0; s < nodeLst.getLength(); s++) {
                Element fstElmnt = (Element) nodeLst.item(s);
                Article a = new Article();
                // getFirstChild is null for an empty Theme, and item(0) is null if Theme is
                // missing; either way the call throws, the loop stops, and the articles already
                // read are returned.
                a.setTheme(fstElmnt.getElementsByTagName("Theme").item(0).getFirstChild().getNodeValue());
                a.setDate(fstElmnt.getElementsByTagName("Date").item(0).getFirstChild().getNodeValue());
                a.setTitle(fstElmnt.getElementsByTagName("Title").item(0).getFirstChild().getNodeValue());
                // Link text is stored exactly as found, with no parsing or validation here.
                a.setLink(fstElmnt.getElementsByTagName("Link").item(0).getFirstChild().getNodeValue());
                // Added only after all four setters succeed, so an article missing any field is
                // dropped together with every article after it.
                list.add(a);
            }
            // Called once after the loop, unlike the importers that close inside it; an exception
            // in the loop skips it.
            is.close();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Returns a random UUID as a 36-character string of lowercase hex digits in 8-4-4-4-12 groups
     * separated by hyphens. Collisions are not checked here.
     */
    public static String genID() {
        return UUID.randomUUID().toString();
    }

}
