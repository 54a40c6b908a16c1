/*
 * Data access for SerieManifestoDocumento entities, using only the inherited AbstractDAO
 * operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.manifesto.SerieManifestoDocumento;

public class SerieManifestoDocumentoCommonDAO extends AbstractDAO<SerieManifestoDocumento> {
}
