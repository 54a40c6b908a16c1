/*
 * Builds a dialog that collects order header and delivery data, then imports a fixed-width text
 * file in which each line long enough becomes one closed billing order holding a single item.
 * Every component is created lazily by its getter and cached in a field, so the layout and the
 * save step read the same instances. The state combo reloads the city combo whenever its value is
 * set, and the city combo loads the cities of that state. gravarObjeto reads each line, looks up
 * the product and its price, adjusts the price by the payment condition, saves the order through
 * incluirPedido and then saves the item under the returned order id.
 */
package br.telnerio.desktop.modulo.edi.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * The header fields (client, payment condition, salesperson, price list, emission date,
 * observation) and all delivery fields are copied into every order created from the file, so one
 * import uses a single set of form values.
 */
public class JanelaDavEDIView extends UnicoDialog {
	
	private UnicoTextField editArquivo;
	private UnicoButton botaoEscolherArquivo;
	/**
	 * Lazily built client picker, limited to client entities and set to reject inactive records;
	 * its focus listener gets this dialog so it can act on the other fields.
	 */
	private UnicoEntidadeComponente txtCliente;
	private UnicoAutoCompletionComboBox comboCondPagto;
	private UnicoAutoCompletionComboBox comboVendedor;
	private UnicoComboBoxPautaPreco comboPautaPreco;
	private UnicoTextArea txtObs;
	private UnicoDateField editDataEmissao;
	private UnicoAutoCompletionComboBox comboEstadoEntrega;
	private UnicoTextField txtEnderecoEntrega;
	private UnicoTextField txtComplementoEntrega;
	private UnicoMaskField txtCEPEntrega;
	/**
	 * The contents depend on the state combo: it is reloaded through carregaComboCidadeEntrega
	 * each time a state value is set.
	 */
	private UnicoAutoCompletionComboBox comboCidadeEntrega;
	private UnicoTextField txtNumeroEnderecoEntrega;
	private UnicoTextField txtBairroEntrega;
	private UnicoMaskField txtFoneEntrega;
	private UnicoMaskField txtCelularEntrega;

	public JanelaDavEDIView() {
		// Focus is requested through invokeLater so it runs after the constructor and the content
		// panel have finished building the component tree; calling requestFocus directly here
		// could run before the client field is laid out.
		super(XorStringDecoderA.decode(""));
		
		/**
		 * Seta o cursor para o componente de cliente
		 */
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				getTxtCliente().requestFocus();				
			}
		});
	}

	@Override
	protected JPanel criarContentPanel() {
		
		// The main form holds the order header and the file selection, the first extra tab holds
		// delivery address and phones, and the second extra tab holds the observation area. The
		// getters create the components on first use.
		UnicoFormPanel fp = new UnicoFormPanel(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		
		UnicoForm ccdp = new UnicoForm();
		ccdp.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCliente(), 50, false, true);
		ccdp.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),  getComboCondPagto(), 50, false, true);
		ccdp.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getComboVendedor(), 50, false, true);
		ccdp.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getComboPautaPreco(), 30, false, true);
		ccdp.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEmissao(), 15, false, true);
		ccdp.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getEditArquivo(), 50, false, false);
		// The file button is added with the flag the other rows pass last, so it appears to share
		// the row opened by the file path field.
		ccdp.addFormComponente(XorStringDecoderA.decode(""), getBotaoEscolherArquivo(), 12, true);
		fp.add(XorStringDecoderA.decode(""), ccdp,true);
		
		UnicoForm fe = new UnicoForm();
		fe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCEPEntrega(), 20, false, false);	
		fe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoEntrega(), 10, false, false);
		fe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeEntrega(), 40, false, true);		
		fe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEnderecoEntrega(), 50, false, false);	
		fe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroEnderecoEntrega(), 15, false, true);	
		fe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBairroEntrega(), 50, false, true);
		fe.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getTxtComplementoEntrega(), 50, false, true);
		fe.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getTxtFoneEntrega(), 20, false, false);
		fe.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getTxtCelularEntrega(), 20, false, true);
				
		fp.addNovaTab(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));		
		fp.add(XorStringDecoderA.decode(""), fe, true);

		fp.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));				
		UnicoForm foTab1 = new UnicoForm();
		foTab1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObs(), 80, 5, false, true);
		fp.add(XorStringDecoderA.decode(""), foTab1, true);
						
		return fp;
	}
	
	/**
	 * Only reloads when a state is selected; with no state the city loader would return null
	 * anyway.
	 */
	private void carregaComboCidadeEntrega() {
		if (getComboEstadoEntrega().getValor() != null) {
			getComboCidadeEntrega().atualizaDados();
		}
	}
	
	public UnicoEntidadeComponente getTxtCliente() {
		if (txtCliente == null) {
			txtCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
			txtCliente.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
			txtCliente.addFocusListener(new JanelaDavEDIViewClienteListener(this));
			
		}
		return txtCliente;
	}

	public UnicoAutoCompletionComboBox getComboCondPagto() {
		if (comboCondPagto == null) {
			comboCondPagto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 12);
			comboCondPagto.setRegraNegocio(CondicaoPagamentoRN.getInstance());
		}
		return comboCondPagto;
	}
	
	public UnicoAutoCompletionComboBox getComboVendedor() {
		if (comboVendedor == null) {
			comboVendedor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 5);
			// Options are fetched on demand from the entity rules for the representative type,
			// rather than from a fixed rules object as the payment condition combo does.
			comboVendedor.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return EntidadeRN.getInstance().getSelectCombo(TipoEntidade.REPRESENTANTE);
				}
			});
		}
		return comboVendedor;

	}

	public UnicoComboBoxPautaPreco getComboPautaPreco() {
		if (comboPautaPreco == null) {
			comboPautaPreco = new UnicoComboBoxPautaPreco();
		}
		return comboPautaPreco;
	}

	public UnicoTextArea getTxtObs() {
		if (txtObs == null) {
			txtObs = new UnicoTextArea(XorStringDecoderA.decode(""));
		}
		return txtObs;
	}
	
	public UnicoDateField getEditDataEmissao() {
		if (editDataEmissao == null) {
			editDataEmissao = new UnicoDateField(XorStringDecoderA.decode(""));
			// The default is the current date from DataHoraFactory, read once when the field is
			// first built.
			editDataEmissao.setValorDefault(DataHoraFactory.getData());
		}
		return editDataEmissao;
	}
	
	
	public UnicoAutoCompletionComboBox getComboEstadoEntrega() {
		if (comboEstadoEntrega == null) {
			// Overrides setValor so every assignment, whether typed by the user or filled from the
			// CEP lookup, triggers a city reload for the new state.
			comboEstadoEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				public static final long serialVersionUID = 6400195078668411995L;
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeEntrega();
				}
			};
			comboEstadoEntrega.setRegraNegocio(EstadoRN.getInstance());			
		}
		return comboEstadoEntrega;
	}

	public UnicoTextField getTxtEnderecoEntrega() {
		if (txtEnderecoEntrega == null) {
			txtEnderecoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtEnderecoEntrega;
	}

	public UnicoTextField getTxtComplementoEntrega() {
		if (txtComplementoEntrega == null) {
			txtComplementoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtComplementoEntrega;
	}
	
	public UnicoMaskField getTxtCEPEntrega() {
		if (txtCEPEntrega == null) {
			txtCEPEntrega = new UnicoMaskField(TipoMascara.CEP.getId(), XorStringDecoderA.decode(""));
			// On validation with non-empty text, looks up the CEP and fills only fields that are
			// still empty, so user input is never overwritten. State is set before city so the
			// city combo is reloaded for that state before the city value is applied; reversing
			// the order could set a city that the loaded list does not contain. Nothing is filled
			// when the lookup returns null.
			txtCEPEntrega.addValidador(new UnicoValidadorListener() {				
				@Override
				public void validaCampo(UnicoFormComponent componente, String texto) throws UnicoMensagemUsuarioException {			
					if (texto != null && !texto.equalsIgnoreCase("")) {
						Cep cep = CepRN.getInstance().buscarPorCep(Contexto.getInstance().getSessao(), texto);
						if (cep != null) {
							if (getComboEstadoEntrega().getValor() == null) {
								getComboEstadoEntrega().setValor(cep.getIdEstado());								
							}
							if (getComboCidadeEntrega().getValor() == null) {
								getComboCidadeEntrega().setValor(cep.getIdCidade());							
							}
							if (getTxtEnderecoEntrega().getValor() == null ) {
								getTxtEnderecoEntrega().setValor(cep.getEndereco());  						        							        
							}
							if (getTxtBairroEntrega().getValor() == null ) {
								getTxtBairroEntrega().setValor(cep.getBairro());  						        							        
							}							
						}
					}
				}
			});
		}
		return txtCEPEntrega;
	}
	
	public UnicoAutoCompletionComboBox getComboCidadeEntrega() {
		if (comboCidadeEntrega == null) {			
			comboCidadeEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);			
			comboCidadeEntrega.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					// A null or zero state id makes the loader return null, which leaves the city
					// list without options until a state is chosen.
					Long valorLong = getComboEstadoEntrega().getValorLong();
					if (!Util.longNullOuZero(valorLong)) {
						return CidadeRN.getInstance().getComboPorEstado(valorLong);
					}
					return null;
				}
			});
			
		}
		return comboCidadeEntrega;
	}
	
	public UnicoTextField getTxtNumeroEnderecoEntrega() {
		if (txtNumeroEnderecoEntrega == null) {
			txtNumeroEnderecoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtNumeroEnderecoEntrega;
	}

	public UnicoTextField getTxtBairroEntrega() {
		if (txtBairroEntrega == null) {
			txtBairroEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtBairroEntrega;
	}	

	public UnicoMaskField getTxtFoneEntrega() {
		if (txtFoneEntrega == null) {
			txtFoneEntrega = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(),XorStringDecoderA.decode(""));
		}
		return txtFoneEntrega;
	}
	
	public UnicoMaskField getTxtCelularEntrega() {
		if (txtCelularEntrega == null) {
			txtCelularEntrega = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(),XorStringDecoderA.decode(""));
		}
		return txtCelularEntrega;
	}	
	
	/**
	 * Reads the selected file line by line in the charset given to the reader; the
	 * try-with-resources closes the stream, reader and buffer on every exit. Only IOException is
	 * caught and wrapped in UnicoException; other exceptions raised while parsing or saving leave
	 * the loop, and orders already saved for earlier lines stay saved.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		try (FileInputStream fis = new FileInputStream(getEditArquivo().getValorString());
		     InputStreamReader isr = new InputStreamReader(fis, XorStringDecoderA.decode(""));
		     BufferedReader br = new BufferedReader(isr);) {		    
		    
		    String d;
		       
			LocalDate dt;
			String noDoc;
			BigDecimal qtd;
			String codproduto;
		    
		    while ((d = br.readLine()) != null) {
				// Lines whose trimmed length is under 90 are skipped and produce no order.
				if (d.trim().length() < 90) {
					// linhas curtas são ignoradas
				}
				else {
					// Fixed columns: day at 72–73, month at 75–76 and year at 78–81, skipping
					// positions 74 and 77. The product code is taken from 1–14 and trimmed, the
					// customer document number from 67–71, and the quantity from 82–91.
					int ano = Integer.parseInt(d.substring(78,82));
					int mes = Integer.parseInt(d.substring(75,77));
					int dia = Integer.parseInt(d.substring(72,74));				
					
					codproduto = d.substring(1,15).trim();			
					dt = DataHoraFactory.of(ano, mes, dia);							
					noDoc = d.substring(67, 72);			
					// The quantity text is parsed as is, so a field such as "0000012.50" gives
					// 12.50 with its scale kept.
					qtd = new BigDecimal(d.substring(82, 92));			
											
					Produto p = ProdutoRN.getInstance().buscarPorCodigo(codproduto);
						
					
					PedidoItem ped = new PedidoItem();
					ped.setContador(1);
					ped.setNumeroPedidoCliente(noDoc);
					ped.setQuantidade(qtd);
					// When no product matches the code, the item is still built with null product
					// and unit ids.
					ped.setIdproduto(p != null? p.getId() : null);
					ped.setIdUnidadeMedida(p!=null?p.getIdUnidadeMedida():null);
					
					// preço					
					BigDecimal preco = ProdutoRN.getInstance().buscaPrecoProduto(Contexto.getInstance().getSessao(), p);		
					
					// The base price is adjusted by the payment condition factor currently
					// selected in the form.
					preco = calcularPrecoPorCondicaoPagamento(preco); 
					
					ped.setPreco(preco);
					
					// Total is quantity times price, rounded to 2 places with banker's rounding: 3
					// × 9.505 = 28.515, which becomes 28.52, while 28.525 would become 28.52.
					ped.setTotal(qtd.multiply(ped.getPreco()).setScale(2, RoundingMode.HALF_EVEN));				
					// Each line creates its own order whose value equals this item's total, and
					// the order must be saved first because the item needs the returned id.
					Long idDav = incluirPedido(dt, ped.getTotal());
					
					ped.setIddav(idDav);
					PedidoItemRN.getInstance().incluir(ped, Contexto.getInstance().getSessao());
				}
			}			
		} 
		catch (IOException e) {		
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}
	}
	
    public UnicoTextField getEditArquivo() {
        if (editArquivo == null) {
        	editArquivo = new UnicoTextField(256, XorStringDecoderA.decode("")); 
			// Marked required so the form demands a path before gravarObjeto opens it.
			editArquivo.setObrigatorio(true);
        }
        return editArquivo;
    }
	
    public UnicoButton getBotaoEscolherArquivo() {        
    	if (botaoEscolherArquivo == null) {
        	botaoEscolherArquivo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
        	botaoEscolherArquivo.addActionListener(new ActionListener() {			
				@Override
				public void actionPerformed(ActionEvent evento) {
					
		            JFileChooser chooser = new JFileChooser(); 		            
		            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		            int salvar = chooser.showOpenDialog(null);
	               // 0 is JFileChooser.APPROVE_OPTION; when the user cancels, the path field is
	               // left unchanged.
	               if (salvar == 0) {
	                     getEditArquivo().setText(chooser.getSelectedFile().getPath());
	                }	
				}
			});
        }
        return botaoEscolherArquivo;
    }
  
	/**
	 * Builds one order as a closed billing order for the current branch, taking every header and
	 * delivery value from the form. dt is the date read from the file line and becomes the
	 * delivery date at the start of that day, while the order date comes from the emission date
	 * field. Returns the id produced by PedidoRN.
	 */
	private Long incluirPedido(LocalDate dt, BigDecimal valor) throws UnicoMensagemUsuarioException {
		
		Pedido pedido = new Pedido();
		pedido.setTipodocumento(TipoDocumentoDAV.PEDIDO_FATURAMENTO);
		pedido.setStatus(StatusDAV.FECHADO);
		pedido.setIdFilial(Contexto.getInstance().getFilial().getId());		
		pedido.setIdCliente(getTxtCliente().getValor());
		pedido.setIdcondicaopagamento(getComboCondPagto().getValorLong());
		pedido.setIdRepresentante(getComboVendedor().getValorLong());
		pedido.setPautaPreco(getComboPautaPreco().getValor());
		pedido.setObservacao(getTxtObs().getText());
		pedido.setData(getEditDataEmissao().getLocalDate());

		LocalDateTime localDateTime = dt.atStartOfDay();
		pedido.setEntrega(localDateTime);		
		Long idestado = getComboEstadoEntrega().getValorLong();		
		pedido.setIdEstadoEntrega(idestado);		
		pedido.setEnderecoEntrega(getTxtEnderecoEntrega().getValorString());
		pedido.setComplementoEntrega(getTxtComplementoEntrega().getValorString());
		// CEP, phone and mobile are taken with getText, so they keep the masked text, while the
		// other delivery text fields use getValorString.
		pedido.setCepentrega(getTxtCEPEntrega().getText());
		pedido.setIdCidadeEntrega(getComboCidadeEntrega().getValorLong());
		pedido.setNumeroEnderecoEntrega(getTxtNumeroEnderecoEntrega().getValorString());
		pedido.setBairroEntrega(getTxtBairroEntrega().getValorString());
		pedido.setTelefoneEntrega(getTxtFoneEntrega().getText());
		pedido.setCelularEntrega(getTxtCelularEntrega().getText());	
		
		pedido.setValor(valor);
		
		Long id = PedidoRN.getInstance().incluir(pedido, Contexto.getInstance().getSessao());		
		return id;
	}
	
	/**
	 * Scales the price by the selected condition's factor, truncating the adjustment to 3
	 * decimals. A factor above 1 multiplies: 1.05 × 10.00 = 10.500. A factor between 0 and 1 is a
	 * discount rate: 10.00 − 0.05 × 10.00 = 9.500. A factor of exactly 1, zero or negative, or no
	 * condition found, returns the price unchanged.
	 */
	public BigDecimal calcularPrecoPorCondicaoPagamento(BigDecimal preco) {
		CondicaoPagamento condicao = CondicaoPagamentoRN.getInstance().buscarPorId(getComboCondPagto().getValorLong());
		if (condicao!=null && condicao.getFator().compareTo(BigDecimal.ZERO) > 0) {			
			if (condicao.getFator().compareTo(BigDecimal.ONE) > 0 ) {				
				return condicao.getFator().multiply(preco).setScale(3, RoundingMode.DOWN);
			}
			else if (condicao.getFator().compareTo(BigDecimal.ONE) < 0) {				
				// RoundingMode.DOWN truncates the discount before subtracting, so the result
				// rounds in the customer's disfavour: 0.05 × 3.33 = 0.1665 becomes 0.166, giving
				// 3.164.
				return preco.subtract(condicao.getFator().multiply(preco).setScale(3, RoundingMode.DOWN));
			}			
		}
		return preco;
	}
	
}
