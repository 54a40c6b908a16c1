/*
 * Renders an authorized correction event for a transport document into PDF bytes with
 * JasperReports. geraCCeCTe first requires a logo image for the session's branch and an AUTORIZADA
 * status, then loads the transport document and the context branch. It calls buscarDadosCCeCTe to
 * deserialize the stored transmitted XML into a mutable parameter map, and adds document and
 * company fields to that map. Each correction becomes one report row, labelled with descriptions
 * from getMapDescricaoCampos. The filled template is exported to PDF. The singleton holds no
 * per-call state, because both helpers build fresh maps on every call.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.impressao;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.InformacaoCorrecaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.ProcessamentoEventoCTe;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoImagemParametroFilial;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusCartaCorrecaoConhecimento;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import recursos.documentosfiscais.RecursosDocumentosFiscais;

import unnamed.XorStringDecoderB;

public class CCeCTe
{
    public static final int SAIDA_TELA = 0;
    public static final int SAIDA_ARQUIVO_PDF = 1;
    
    /**
     * Lazily created shared instance. The class has no other instance fields, so callers sharing
     * it share no data between reports.
     */
    private static CCeCTe instance;
    
    private CCeCTe()
    {
        
    }
    
    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static CCeCTe getInstance()
    {
        if (instance == null)
        {
            instance = new CCeCTe();
        }
        
        return instance;
    }
    
    /**
     * Returns the finished PDF as a byte array. Validation failures and report errors reach the
     * caller as UnicoMensagemUsuarioException. Other runtime exceptions propagate unchanged, for
     * example a null transport document or a null branch from Contexto.
     */
    public byte[] geraCCeCTe(Sessao sessao, CartaCorrecaoConhecimentoTransporte cce) throws UnicoMensagemUsuarioException
    {
    	// The logo is looked up with the branch id from the session. The address and tax data come
    	// later from Contexto, so the two sources are read independently.
    	byte[] imagemLogoFilial = FilialRN.getInstance().getImagem(sessao.getIdFilial(), TipoCampoImagemParametroFilial.IMAGEM_DACTE);

        // A missing logo and a zero-length logo are both rejected before any database lookup or
        // XML parsing is done.
        if (imagemLogoFilial == null || imagemLogoFilial.length <= 0)
        {
        	throw new UnicoMensagemUsuarioException (XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
                
        // Only an authorized correction is printed. A null status fails this check too, because
        // equals is called on the enum constant.
        if (!StatusCartaCorrecaoConhecimento.AUTORIZADA.equals(cce.getStatus()))
        {
        	throw new UnicoMensagemUsuarioException (XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
                
        // The stream is handed to the report as a parameter, so it must stay open until fillReport
        // has read it. The try block closes it only after the export finishes.
        try (InputStream entradaImagemLogoStream = new ByteArrayInputStream(imagemLogoFilial))
        {
        	// On a freshly built ByteArrayInputStream, reset returns to position zero, so the
        	// image is read from its first byte.
        	entradaImagemLogoStream.reset();
        	
        	// The description table is built once per report and reused for every correction row
        	// below.
        	Map mapDescricaoCampos = getMapDescricaoCampos ();
        	
        	ConhecimentoTransporte ct = ConhecimentoTransporteCommonRN.getInstance().buscarPorId(cce.getIdConhecimentoTransporte());
        	
        	JRMapCollectionDataSource dataSource = null;
        	List listaDadosCCeDacte = new ArrayList ();        	
        	
        	Filial filial = Contexto.getInstance().getFilial();

    		// This map already holds the event and return data parsed from the transmitted file.
    		// The entries put below are added to that same map.
    		Map<String, Object> parametros = buscarDadosCCeCTe(cce.getArquivoTransmitido());
    		
    		parametros.put(XorStringDecoderB.decode(""), Util.formatarString(ct.getChaveAcesso(), ""));
    		parametros.put(XorStringDecoderB.decode(""), ct.getChaveAcesso());
    		parametros.put(XorStringDecoderB.decode(""), filial.getRazaoSocialCompleta());
    		// The street number is appended after a decoded separator only when it is non-empty.
    		// Otherwise the address stays as the bare street text.
    		parametros.put(XorStringDecoderB.decode(""), filial.getEndereco() + (!Util.stringNullOrEmpty(filial.getNumero()) ? XorStringDecoderB.decode("") + filial.getNumero() : ""));
    		parametros.put(XorStringDecoderB.decode(""), filial.getBairro());
    		parametros.put(XorStringDecoderB.decode(""), filial.getCep());
    		parametros.put(XorStringDecoderB.decode(""), filial.getCidade());
    		parametros.put(XorStringDecoderB.decode(""), filial.getEstado());
    		// The report receives the open stream, not the byte array.
    		parametros.put(XorStringDecoderB.decode(""), entradaImagemLogoStream);
    		parametros.put(XorStringDecoderB.decode(""), filial.getInscricaoEstadual());
    		parametros.put(XorStringDecoderB.decode(""), filial.getCnpj());
    		parametros.put(XorStringDecoderB.decode(""), ct.getModelo());
    		parametros.put(XorStringDecoderB.decode(""), ct.getSerie());
    		parametros.put(XorStringDecoderB.decode(""), ct.getNumeroConhecimento());        		
    		parametros.put(XorStringDecoderB.decode(""), Util.formataDataHora(ct.getDataHoraEmissao(), ""));
    		// Copies a value already stored in parametros under one key to a second key. If the
    		// source key is absent, get returns null and null is stored.
    		parametros.put(XorStringDecoderB.decode(""), parametros.get(XorStringDecoderB.decode("")));
    		parametros.put(XorStringDecoderB.decode(""), Util.formataDataHora(cce.getDataHora(), ""));
    		
			// Reads back a list from the map, with an unchecked cast. The only list that
			// buscarDadosCCeCTe puts into the map is the corrections list taken from the event
			// detail.
			List<InformacaoCorrecaoCTe> listaCorrecoes = (List<InformacaoCorrecaoCTe>)parametros.get(XorStringDecoderB.decode(""));
			
			// A null or empty list skips the loop, and the report is then filled with no detail
			// rows.
			if (!Util.listNullOrEmpty(listaCorrecoes))
			{
				for (InformacaoCorrecaoCTe informacaoCorrecao : listaCorrecoes)
        		{
					// The group description is looked up by the group name alone.
					String descricaoGrupo = (String)mapDescricaoCampos.get(informacaoCorrecao.getGrupoAlterado());
					// The field description uses a composite key of group plus field. The same
					// field name can therefore carry a different label in each group. A key not
					// present yields null.
					String descricaoCampo = (String)mapDescricaoCampos.get(informacaoCorrecao.getGrupoAlterado() + "" + informacaoCorrecao.getCampoAlterado());
					
	        		Map m = new HashMap ();
	        		
	        		// The group column shows the raw group name. When a description was found, it
	        		// is appended between decoded delimiters. When none was found, only the name
	        		// appears.
	        		m.put(XorStringDecoderB.decode(""), (informacaoCorrecao.getGrupoAlterado() + (Util.stringNullOrEmpty(descricaoGrupo) ? "" : XorStringDecoderB.decode("") + descricaoGrupo + XorStringDecoderB.decode(""))));
	        		// The field column follows the same rule as the group column. It also appends
	        		// the item number inside delimiters unless that number is null or zero. For
	        		// example, item 0 is omitted, while item 2 is shown.
	        		m.put(XorStringDecoderB.decode(""), (informacaoCorrecao.getCampoAlterado() + (Util.stringNullOrEmpty(descricaoCampo) ? "" : XorStringDecoderB.decode("") + descricaoCampo + XorStringDecoderB.decode("")) + (Util.intNullOuZero(informacaoCorrecao.getNumeroItemAlterado()) ? "" : XorStringDecoderB.decode("") + informacaoCorrecao.getNumeroItemAlterado() + XorStringDecoderB.decode(""))));
	        		// The corrected value is copied as stored in the event, without formatting.
	        		m.put(XorStringDecoderB.decode(""), informacaoCorrecao.getValorAlterado());
	        		// Rows keep the order of the corrections list, so the report lists them in the
	        		// order in which they were transmitted.
	        		listaDadosCCeDacte.add(m);				
        		}
			}
			
    		// Each map in the list becomes one record, and its keys are read as the report's field
    		// names.
    		dataSource = new JRMapCollectionDataSource(listaDadosCCeDacte);
        	            
    		// The template is loaded from the documentos fiscais resource holder. The branch,
    		// document and event data travel as parameters, while only the corrections are in the
    		// data source.
    		JasperPrint jasperPrint = JasperFillManager.fillReport(RecursosDocumentosFiscais.get(XorStringDecoderB.decode("")), parametros, dataSource);
            
            // Exports directly to an in-memory PDF. No file is written.
            return JasperExportManager.exportReportToPdf(jasperPrint);                
                    		                	                
        }
        catch (IOException | JRException ex)
        {        	
        	// IOException can come from closing the stream, and JRException from filling or
        	// exporting. Both are wrapped with the original message.
        	throw new UnicoMensagemUsuarioException (XorStringDecoderB.decode(""), ex.getMessage());
        }                
    }    
    
	/**
	 * Converts the stored bytes to a string and deserializes them with XStream into a
	 * ProcessamentoEventoCTe. That object joins the event that was sent with the authority's
	 * return. It returns a new mutable HashMap so that geraCCeCTe can add more entries to it.
	 */
	private Map <String, Object> buscarDadosCCeCTe(byte[] arquivo)
	{
		// Only ProcessamentoEventoCTe is passed as the class for XStream to map. Every getter
		// chain below assumes the parsed object has both the event part and the return part.
		ProcessamentoEventoCTe eventoAutorizacao = (ProcessamentoEventoCTe)XStreamUtil.toObject(Util.byteArrayToString(arquivo), new Class [] {ProcessamentoEventoCTe.class});

		Map <String, Object> parametros = new HashMap ();
		// The environment type is stored by its id, not by the enum object. A null anywhere in a
		// getter chain, here or below, throws NullPointerException.
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getEventoCTe().getInformacaoEvento().getTipoAmbiente().getId());
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getEventoCTe().getInformacaoEvento().getCodigoUf());		
		// Status code and status description are joined into one string with a decoded separator
		// between them.
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getRetornoEventoCTe().getInformacaoRetornoEventoCTE().getCodigoStatus() + XorStringDecoderB.decode("") + eventoAutorizacao.getRetornoEventoCTe().getInformacaoRetornoEventoCTE().getDescricaoStatus());
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getRetornoEventoCTe().getInformacaoRetornoEventoCTE().getChave());
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getRetornoEventoCTe().getInformacaoRetornoEventoCTE().getSequenciaEvento());
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getRetornoEventoCTe().getInformacaoRetornoEventoCTE().getCnpj());
		// The protocol number is put here and again below, so the template can read it from two
		// entries.
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getRetornoEventoCTe().getInformacaoRetornoEventoCTE().getProtocolo());
		// The corrections list that geraCCeCTe later reads back and turns into report rows.
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getEventoCTe().getInformacaoEvento().getDetalheEventoCTe().getEventoCCeCTe().getInformacoesCorrecao());
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getEventoCTe().getInformacaoEvento().getDetalheEventoCTe().getEventoCCeCTe().getCondicaoUso());
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getEventoCTe().getInformacaoEvento().getCnpj());
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getRetornoEventoCTe().getInformacaoRetornoEventoCTE().getDataRecebimento());
		parametros.put(XorStringDecoderB.decode(""), eventoAutorizacao.getRetornoEventoCTe().getInformacaoRetornoEventoCTE().getProtocolo());
		// The system name is added so the template can print it alongside the event data.
		parametros.put(XorStringDecoderB.decode(""), UnicoSistema.getNomeSistema());
				
		return parametros;
	}
		
	/**
	 * Builds a new lookup table on each call. It maps group names, and group-plus-field composite
	 * keys, to readable descriptions. The table has 83 put calls, and a later put with a key
	 * already present would replace the earlier value. geraCCeCTe falls back to the raw name for
	 * any key missing here, so a group or field can be added without changing the row-building
	 * loop.
	 */
	private HashMap <String, String> getMapDescricaoCampos ()
	{
		HashMap <String, String> mapDescricaoCampos = new HashMap ();
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		mapDescricaoCampos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
		// Returned as a HashMap, although the caller stores it as a raw Map and casts each value
		// to String.
		return mapDescricaoCampos;
	}	
}
