/*
 * Builds the mail-merge label model: the constructor registers the default fields a label layout
 * can offer, and getFonteDados turns each selected label into one map of field values. The
 * constructor adds fields in four blocks: entity and main address, up to 16 extras, delivery, and
 * free text. The extras block is labelled from a table lookup run at construction time.
 * getFonteDados walks getEtiquetas() and fills each row in the same four-part sequence. The one
 * free-text map fetched before the loop is merged into every row, and the finished rows are
 * returned in label order.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Parameterising the base model with EtiquetaMalaDireta makes getEtiquetas() yield those items,
 * which getFonteDados reads through getEntidade().
 */
public class ModeloEtiquetaMalaDireta extends ModeloEtiquetaModel<EtiquetaMalaDireta> {

  /**
   * The layout passed to super is fixed. The number of registered fields depends on the lookup
   * below: 16 more when the extras record exists, none otherwise.
   */
  public ModeloEtiquetaMalaDireta() {
    super(LayoutEtiqueta.MALA_DIRETA);

    // Each block opens with the two-argument constructor form, and the entries that follow use the
    // four-argument form with a trailing number.
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    // This entry passes a literal empty string as its third argument and 4 as its number. Its
    // neighbours pass a decoded value and 0.
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 4));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));

    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 3));

    /**
     * Dados da tabela de extras
     */
    Extras extras ;
    // This table name is the only input to the extras lookup, so the extras fields depend on it.
    String nomeTabela = XorStringDecoderB.decode("");

    // The assignment sits inside the condition. A null result skips the whole loop and registers
    // no extras fields, while getFonteDados still fills the 16 extras values for every row.
    if ((extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(nomeTabela))!=null) {
      // idx runs from 1 to 16 inclusive, so a found record always yields exactly 16 fields.
      // Property names are a prefix plus the index, for example the prefix followed by "7" when
      // idx is 7.
      for (int idx=1; idx<=16; idx++) {
        // BeanUtil reads the property by its built name, and the cast needs that property to hold
        // a String or null.
        String rotulo = (String) BeanUtil.get(extras, XorStringDecoderB.decode("") + idx);
        // A blank or null label falls back to a generated one made from a prefix and the index, so
        // no extras field is left with an empty caption.
        if (Util.stringNullOrEmpty(rotulo)) {
          rotulo = XorStringDecoderB.decode("") + idx;
        }
        // The key is built by the same prefix-plus-index expression as the keys in getFonteDados'
        // extras loop, pairing each caption with its row value.
        this.addCampoPadrao(new ModeloEtiquetaCampo(rotulo, XorStringDecoderB.decode("") + idx, XorStringDecoderB.decode(""), 0));
      }
    }

    /**
     * Dados da entrega
     */
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    // Delivery fields follow the same four-argument pattern with 0 as the trailing number.
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));

    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0));


    /**
     * Campos livres
     */
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    // The eighteen free-text entries share 1 as their trailing number, which sets them apart from
    // every block above.
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));
    this.addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1));

  }
  
  /**
   * Output is one map per label, keyed by the same kind of field keys the constructor registers.
   * Rows are appended in the order getEtiquetas() returns the labels.
   */
  @Override
  public List<Map<String, Object>> getFonteDados(Sessao sessao, Map<String, Object> parametros) {
    // dados, cidade and estado are declared once but reassigned for each label. cidade and estado
    // are reassigned twice per label, once per address.
    Map<String, Object> dados = null;
    Cidade cidade = null;
    Estado estado = null;
    
    // The free-text map is read once and shared, so every row receives identical free-text values.
    Map<String, Object> camposTextoLivre = this.getMapCamposTextoLivre();
    
    List<Map<String, Object>> dadosEtiquetas = new ArrayList<Map<String, Object>>();
    
    // An empty label collection produces an empty list and no lookups.
    for (EtiquetaMalaDireta etiquetaMalaDireta: this.getEtiquetas()) {


      // Each label needs a new map because the map itself is stored in the result list. Reusing
      // one map would make every list entry the same object.
      dados = new HashMap<String, Object>();
      
      // The city and state are resolved from the main address ids. Either lookup may come back
      // null, which the guards below handle.
      Endereco endereco = etiquetaMalaDireta.getEntidade().getEndereco();
      cidade = getCidade(endereco.getIdCidade());
      estado = getEstado(endereco.getIdEstado());
      
      // The entity code is stored under two keys, so both keys carry the same value.
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getCodigo());
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getCodigo());
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getNome());
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getRazaoSocial());
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getInscricaoEstadual());
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getCnpjCpf());
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getRg());
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getTelefone());
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getCelular());
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getDataCadastro());

      addDado(dados, XorStringDecoderB.decode(""), endereco.getCep());
      addDado(dados, XorStringDecoderB.decode(""), endereco.getEndereco());
      addDado(dados, XorStringDecoderB.decode(""), endereco.getNumero());
      addDado(dados, XorStringDecoderB.decode(""), endereco.getComplemento());
      addDado(dados, XorStringDecoderB.decode(""), endereco.getBairro());
      // When the city or state lookup finds nothing, its key is not written at all. A template
      // field using it finds no entry rather than a null.
      if(cidade != null) {
        addDado(dados, XorStringDecoderB.decode(""), cidade.getNome());
      }
      if(estado != null) {
        addDado(dados, XorStringDecoderB.decode(""), estado.getCodigo());
      }

      /**
       * Campos de extras
       */
      for (int idx=1; idx<=16; idx++) {
        // The same 1-to-16 range reads values from the entity itself, for example the property
        // with suffix 16 on the last pass, regardless of what the constructor registered.
        addDado(dados, XorStringDecoderB.decode("") + idx, BeanUtil.get(etiquetaMalaDireta.getEntidade(), XorStringDecoderB.decode("") + idx));
      }


      // The delivery address ids overwrite cidade and estado. The main-address values were already
      // copied into the row above, so they are not lost.
      Endereco enderecoEntrega = etiquetaMalaDireta.getEntidade().getEnderecoEntrega();
      cidade = getCidade(enderecoEntrega.getIdCidade());
      estado = getEstado(enderecoEntrega.getIdEstado());
      
      // The delivery contact's name, phone and mobile are read directly from the entity before the
      // delivery address fields.
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getContatoEntrega().getNome());
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getContatoEntrega().getTelefone());
      addDado(dados, XorStringDecoderB.decode(""), etiquetaMalaDireta.getEntidade().getContatoEntrega().getCelular());
      addDado(dados, XorStringDecoderB.decode(""), enderecoEntrega.getCep());
      addDado(dados, XorStringDecoderB.decode(""), enderecoEntrega.getEndereco());
      addDado(dados, XorStringDecoderB.decode(""), enderecoEntrega.getNumero());
      addDado(dados, XorStringDecoderB.decode(""), enderecoEntrega.getComplemento());
      addDado(dados, XorStringDecoderB.decode(""), enderecoEntrega.getBairro());
      if(cidade != null) {
        addDado(dados, XorStringDecoderB.decode(""), cidade.getNome());
      }
      if(estado != null) {
        addDado(dados, XorStringDecoderB.decode(""), estado.getCodigo());
      }
      
      // The free-text values are merged last, so any free-text key equal to an earlier key
      // replaces that entity or address value in the row.
      dados.putAll(camposTextoLivre);

      dadosEtiquetas.add(dados);
    }
    

    
    // The list holds one fully built map per label, with no sorting or filtering beyond the
    // iteration order.
    return dadosEtiquetas;
  }
  
}
